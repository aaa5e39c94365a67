package sober.app;

import java.text.DecimalFormat;

// an amount of a drink

public class amount {

	public String name;
	public double amount;
	public boolean isCustom;
	private int temp;

	public amount(int am, String n, boolean custom) {
		name = n;
		amount = am;
		isCustom = custom;
	}

	// convert amount
	public void convert(boolean metric) {
		if (metric) {
			// Converts in place, ounces to millilitres, so call it only when units actually
			// change.
			amount *= 29.573;
		} else {
			amount *= 0.033814;
		}
	}

	// to string in certain metric
	public String toString(boolean metric) {
		String ret;
		if (isCustom) {
			if (metric) {
				if (amount < 1000) {
					// Below 1000 ml the value is cut to whole ml. From 1000 it is shown in whole
					// litres: 1500 shows "2.0 L".
					temp = (int) amount;
					ret = Integer.toString(temp) + " ml";
				} else {
					ret = Double.toString(Math.round(amount / 1000)) + " L";
				}
			} else {
				ret = Double.toString(dont_drive.round(amount, 1)) + " oz";
			}
		} else {
			if (metric) {
				if (amount < 1000) {
					temp = (int) amount;
					ret = name + "(" + Integer.toString(temp) + " ml)";
				} else {
					ret = name + "(" + Double.toString(Math.round(amount / 1000))
							+ " L)";
				}
			} else {
				ret = name
						+ "("
						+ Double.toString(dont_drive.round(amount, 1))
						+ " oz)";
			}
		}
		return ret;

	}

	// return double rounded to tenths
	public static double roundOneDecimals(double d) {
		DecimalFormat oneDForm = new DecimalFormat("#.#");
		return Double.valueOf(oneDForm.format(d));
	}

}
