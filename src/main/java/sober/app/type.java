package sober.app;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * This class represents a type as the user sees it - a list of drinks at current, or a list of their quantities
 * Therefore, will be able to contain either a list of drinks or a list of their amounts
 */

public class type {
	
	//List of drinks
	public List<drink> drinks = new ArrayList<drink>();
	
	//List of their amounts
	public List<amount> amounts = new ArrayList<amount>();
	
	//The type's name
	public String name;
	
	private String[] temp;
	ArrayList<String> tempArrayList;

	//Gives the name of a drink, by it's number
	public String nameOf(int d){
		// Throws IndexOutOfBoundsException unless d is between 0 and size-1.
		return drinks.get(d).name;
	}
	
	//Tells where to put an object in the list by time
	public int ToGo(Calendar timeOfDrink) {
		// Returns the index of the first drink strictly later than timeOfDrink. Equal times go
		// after the existing drinks, and an empty list gives 0. Inserting at this index keeps
		// drinks ordered by time.
		for (int x=0;x<drinks.size();x++) {
			if (timeOfDrink.getTimeInMillis()<drinks.get(x).timeOfDrink.getTimeInMillis())
				return x;
		}
		return drinks.size();
	}
	
	//Returns the current length of the list of drinks
	public int lengthOfDrinks() {
		return drinks.size();
	}
	
	//Returns the current length of the list of amounts
	public int lengthOfamounts() {
		return amounts.size();
	}
	
	//Returns the current object as a string set
	public String[] toStringDrinks(){
		// The temp field is reused, but each call builds a new array, so earlier returned arrays
		// are not overwritten.
		temp = new String[drinks.size()];
		for (int x = 0; x < temp.length; x++){
			temp[x] = drinks.get(x).name;
		}
		return temp;
	}
	
	//Returns the current object as a string set
	public String[] toStringAmounts() {
		temp = new String[amounts.size()];
		for (int x = 0; x < temp.length; x++){
			temp[x] = amounts.get(x).toString();
		}
		return temp;
	}

	//Current object is converted to new units
	public void convert(boolean toMetric) {
		// Only drinks are converted; the amounts list is left as it is.
		for (int g=0; g<drinks.size(); g++) {
			drinks.get(g).convert(toMetric);
		}
	}

	/**
	 * Returns one sentence per drink, in list order, in the requested units.
	 */
	public String[] toStringSentance(boolean metricUnit) {
		temp = new String[drinks.size()];
		for (int x = 0; x < temp.length; x++){
			temp[x] = drinks.get(x).toStringDrink(metricUnit);
		}
		return temp;
	}
	
	public ArrayList<String> toStringSimple(){
		tempArrayList = new ArrayList<String>();
		for (int x = 0; x < drinks.size(); x++){
			tempArrayList.add(drinks.get(x).toStringSimple());
		}
		return tempArrayList;
	}
	
	//Combine two groups of drinks together
	public void combine(type toCombine) {
		// Appends the same drink objects from toCombine to the end of this list, without copying
		// them and without re-sorting by time.
		for (int g=0;g<toCombine.drinks.size();g++){
			this.drinks.add(toCombine.drinks.get(g));
		}
	}
}
