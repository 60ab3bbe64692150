package com.renlavex.lvxingyongche.ui.guest.my;

import android.os.Looper;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuestAssessTest extends GuestSteps {

	@Test
	public void reviewsFromDriversFilteredAndPaged() {
		guest(0);
		driver();
		Store store = server.store();
		long writer = store.userByMobile("13900000009").uid;
		for (int i = 0; i < 13; i++) {
			Store.Review r = new Store.Review();
			r.userid = writer;
			r.isrewiewedid = i == 12 ? writer : guest.uid; // the last one is about somebody else
			r.isrewiewedrole = "2";
			r.rewiewtype = i % 3 == 0 ? "2" : "1";
			r.rewiewcontent = "评价" + i;
			r.rewiewtime = System.currentTimeMillis();
			store.reviews.add(r);
		}
		MainActivity main = start(MainActivity.class);
		click(main, R.id.guest_judge);
		final GuestAssessActivity assess = next(main, GuestAssessActivity.class);
		final MyListView list = (MyListView) assess.findViewById(R.id.common_listview);
		waitUntil(() -> list.getAdapter() != null && dataRows(list) == 10);
		assertEquals("评价11", text(row(list, 0), R.id.activity_guest_orders_item_startdate_tv));
		assertEquals("139****0009", text(row(list, 0), R.id.activity_guest_orders_item_traveltitle_tv));

		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		stopAtEnd(list, list);
		waitUntil(() -> dataRows(list) == 12);

		pick(assess, R.id.activity_guest_orders_type1_layout, 2); // 差评
		waitUntil(() -> dataRows(list) == 4);
		pick(assess, R.id.activity_guest_orders_type1_layout, 1); // 好评
		waitUntil(() -> dataRows(list) == 8);
	}
}
