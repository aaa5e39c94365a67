/*
 * Holds one logged drink with its name, alcohol percentage, chosen amount, time of drinking, ids,
 * image string and user value, and turns them into display text. The time strings need
 * timeOfDrink, which only the nine-argument constructor sets, and the amount strings need
 * selectedAm.
 */
package sober.app;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class drink 
{
	public String name;
	public double alcohol ;
	public amount selectedAm;
	public String imgstr;
	public ArrayList<Integer> drinkInfo;
	public Calendar timeOfDrink ;
	public int ID;
	public long id_his;
	public int user;
	
	public drink(double alc,String name)
	{
		this.name = name;
		alcohol = alc ;		
	}
	
	public drink(double alc,String name,amount selectedAm)
	{
		this.name = name;
		this.selectedAm = selectedAm;
		alcohol = alc ;		
	}
	
	/**
	 * drinkInfo is copied into a new list, so later changes to the caller's list do not reach this
	 * drink; a null list throws in copyArray.
	 */
	public drink(double alc,String name,amount selectedAm,Calendar timeOfDrink,ArrayList<Integer> drinkInfo,int ID,long id_his,String imgstr,int user)
	{
		this.alcohol = alc;
		this.name = name;
		this.selectedAm = selectedAm;
		this.copyArray(drinkInfo);
		this.timeOfDrink = timeOfDrink;
		this.ID = ID;
		this.id_his = id_his;
		this.imgstr = imgstr;
		this.user = user;
	}
	
	/**
	 * Joins amount text, name and zero-padded time; a drink from a previous day at 9:05 ends with
	 * " of Beer at 09:05 yesterday.".
	 */
	public String toStringDrink(boolean metricUnit)
	{
		// The cutoff is today at 00:00:00.000. Drinks before it are labelled "yesterday."
		Calendar curDate = Calendar.getInstance();
		curDate.setTime(new Date());
		curDate.set(Calendar.MINUTE, 0);
		curDate.set(Calendar.HOUR_OF_DAY, 0);
		curDate.set(Calendar.SECOND, 0);
		curDate.set(Calendar.MILLISECOND, 0);
		
		String tempy = "";
		String min = Integer.toString(timeOfDrink.get(Calendar.MINUTE));
		String hou = Integer.toString(timeOfDrink.get(Calendar.HOUR_OF_DAY));
	
		if (timeOfDrink.getTimeInMillis() < curDate.getTimeInMillis())
			tempy = "yesterday.";
		
		// Padding keeps two digits, so hour 9 and minute 5 print as "09:05".
		if (timeOfDrink.get(Calendar.HOUR_OF_DAY) < 10)
			hou = "0" + hou;
		
		
		if (timeOfDrink.get(Calendar.MINUTE) < 10)
			min = "0" + min;
		
		return selectedAm.toString(metricUnit) + " of "+ this.name + " at " + hou + ":" + min + " " + tempy ;
	}
	
	/**
	 * Uses the same midnight cutoff and padding as toStringDrink without the amount, giving "21:40
	 * " for today or "21:40 yesterday." for an earlier day.
	 */
	public String toStringTime()
	{
		Calendar curDate = Calendar.getInstance();
		curDate.setTime(new Date());
		curDate.set(Calendar.MINUTE, 0);
		curDate.set(Calendar.HOUR_OF_DAY, 0);
		curDate.set(Calendar.SECOND, 0);
		curDate.set(Calendar.MILLISECOND, 0);
		
		String tempy = "";
		String min = Integer.toString(timeOfDrink.get(Calendar.MINUTE));
		String hou = Integer.toString(timeOfDrink.get(Calendar.HOUR_OF_DAY));
	
		if (timeOfDrink.getTimeInMillis() < curDate.getTimeInMillis())
			tempy = "yesterday.";
		
		if (timeOfDrink.get(Calendar.HOUR_OF_DAY) < 10)
			hou = "0" + hou;
		
		
		if (timeOfDrink.get(Calendar.MINUTE) < 10)
			min = "0" + min;
		
		return hou + ":" + min + " " + tempy ;
	}
	
	public void convert(boolean toMetric)
	{
		this.selectedAm.convert(toMetric);
	}
	
	/**
	 * Name Beer with alcohol 5 gives "Beer (5.0%)".
	 */
	public String nameAlc()
	{
		return (this.name + " (" + this.alcohol + "%)");
	}
	
	/**
	 * Plural label placed after a count: a custom amount gives only the name, "Glass/Can" gives
	 * "glass(es) of Beer", a lowercased name ending in Glass gets "(es)", and any other lowercased
	 * name gets "(s)".
	 */
	public String toStringSimple()
	{
		if (this.selectedAm.isCustom)
			return this.name;
		else if (this.selectedAm.name.equals("Glass/Can"))
			return "glass(es) of " + this.name;
		else if (this.selectedAm.name.equals("Small Shot/Chaser"))
			return "chaser(s) of " + this.name;
		else if (this.selectedAm.name.endsWith("Glass"))
			return (this.selectedAm.name.toLowerCase()) + "(es)" + " of " + this.name;
		else 
			return (this.selectedAm.name.toLowerCase()) + "(s)" + " of " + this.name;
		}
	
	private void copyArray(ArrayList<Integer> copyFrom)
	{
		this.drinkInfo = new ArrayList<Integer>();
	    for(int g=0;g < copyFrom.size();g++)
		{
			this.drinkInfo.add(copyFrom.get(g));
		}
	}
}
