package com.gemalto.jp2;

public final class R {

	private R() {
	}

}
