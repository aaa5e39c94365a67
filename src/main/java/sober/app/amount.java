package sober.app;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

// an amount of a drink

public class amount {

	public String name;
	public double amount;
	public boolean isCustom;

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
					// Below 1000 ml the value is cut to whole ml. From 1000 it is shown in litres,
					// cut to one decimal: 1500 shows "1.5 L".
					ret = Integer.toString((int) amount) + " ml";
				} else {
					ret = Double.toString(dont_drive.round(amount / 1000, 1)) + " L";
				}
			} else {
				ret = Double.toString(dont_drive.round(amount, 1)) + " oz";
			}
		} else {
			if (metric) {
				if (amount < 1000) {
					ret = name + "(" + Integer.toString((int) amount) + " ml)";
				} else {
					ret = name + "(" + Double.toString(dont_drive.round(amount / 1000, 1))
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
		// a '.' whatever the device's locale, so that Double.valueOf reads it back
		DecimalFormat oneDForm = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(oneDForm.format(d));
	}

}
