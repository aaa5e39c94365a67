/*
 * Holds the current venue list and turns it into one text label per venue.
 */
package sober.app;

import java.util.ArrayList;
import java.util.List;

public class venues {
	List<venue> vens;
	public venues() {
		vens = new ArrayList<venue>();
	}
	public String[] getAllNames() {
		String[] allNames = new String[vens.size()];
		for(int i = 0; i<vens.size(); i++) {
			// Label order follows the list, e.g. "Bar --> 120 m".
			allNames[i] = vens.get(i).getName() + " --> " + vens.get(i).getlocation().getdistance() + " m";
		}
		return allNames;
	}
	public void setTrends(List<venue> vens) {
		this.vens = vens;
	}
	
	
}
