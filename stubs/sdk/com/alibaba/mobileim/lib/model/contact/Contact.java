// Stand-in for the Alibaba IM SDK: a contact, named by its id.
package com.alibaba.mobileim.lib.model.contact;

public class Contact {

	final String id;

	public Contact(String id) {
		this.id = id;
	}
}
