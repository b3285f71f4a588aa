package com.lanvitia.Util;

/** Checks form input. */
public class Validate {

	public Validate() {
	}

	public boolean isValidPhone(String phone) {
		return phone != null && phone.matches("[0-9]+");
	}
}
