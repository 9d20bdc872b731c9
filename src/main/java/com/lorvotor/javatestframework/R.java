package com.lorvotor.javatestframework;

public final class R {
	
	private R() { }

}
