package org.cocos2dx.lib;

public final class R {
	private R() {
		/* cannot be instantiated */
	}

	public static final class string {
		public static final int done = 0x7f0d0108;
		public static final int go = 0x7f0d010b;
		public static final int next = 0x7f0d0111;
		public static final int search = 0x7f0d0113;
		public static final int send = 0x7f0d0115;

		private string() {
			/* cannot be instantiated */
		}
	}

}
