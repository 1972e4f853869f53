package com.bramevik.jpeg2k;

public final class R {

	private R() {
	}

}
