package com.lanvitia.Util;

/** Checks form input. */
public class Validate {

	public boolean isValidPhone(String phone) {
		return phone.matches("[0-9]+");
	}
}
