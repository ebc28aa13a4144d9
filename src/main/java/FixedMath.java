/**
 * FixedMath: 16.16 fixed point arithmetic
 */
public final class FixedMath {
	static int toFixed(int i) {
		return i << 16;
	}

	/** Truncates toward zero */
	static int toInt(int f) {
		return f / 65536;
	}

	static int add(int a, int b) {
		return a + b;
	}

	static int multiply(int a, int b) {
		return (int) (((long) a * b) >> 16);
	}

	static int divide(int a, int b) {
		return (int) (((long) a << 16) / b);
	}

	static int sqrt(int f) {
		return (int) Math.sqrt((double) f * 65536);
	}
}
