// Stand-in for the app's server: file uploads and the pictures it serves (uploaded, or generated for seed names).
package com.renlavex.lvxingyongche.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** tool/uploadAPI (part "file"), /upload/<name> (the uploaded files), /img/<name>.png (a solid-colour picture). */
public class FileApi implements Api {

	@Override
	public void register(BackendServer server) {
		server.on("tool/uploadAPI.json", this::upload);
		server.onPrefix("/upload/", this::uploaded);
		server.onPrefix("/img/", req -> Reply.raw("image/png", png(req.path)));
	}

	/** Stores the "file" part; data = the absolute URL it is served at. filemark (what it shows) is kept in the name. */
	private Reply upload(Request req) {
		Request.FilePart part = req.file("file");
		if (part == null || part.bytes.length == 0) {
			return Reply.fail(0, "请选择上传的文件");
		}
		String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')) : ".jpg";
		String name = req.store.nextId() + "_" + req.param("filemark") + ext.toLowerCase();
		String type = ext.equalsIgnoreCase(".png") ? "image/png" : part.contentType.startsWith("image/")
				? part.contentType : "image/jpeg";
		req.store.uploads.put(name, new Store.Upload(type, part.bytes));
		return Reply.ok("上传成功", req.server.url() + "/upload/" + name);
	}

	private Reply uploaded(Request req) {
		Store.Upload up = req.store.uploads.get(req.path.substring("/upload/".length()));
		if (up == null) {
			return Reply.envelope(404, 404, "文件不存在", null);
		}
		return Reply.raw(up.contentType, up.bytes);
	}

	/** A 96x64 PNG of one colour derived from the name. */
	static byte[] png(String name) {
		int w = 96;
		int h = 64;
		int hash = name.hashCode();
		byte r = (byte) (60 + (hash & 0x7f));
		byte g = (byte) (60 + (hash >> 8 & 0x7f));
		byte b = (byte) (60 + (hash >> 16 & 0x7f));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			raw.writeTo(z);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
