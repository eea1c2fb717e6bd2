/*
 * A standalone entry point that prints the absolute value of -1.45, which is 1.45.
 */
package dpm;

public class demo {
	
	public static void main(String[] aa) {
		double a= -1.45;
		System.out.println( Math.abs(a));
	}
}
