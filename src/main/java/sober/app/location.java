package sober.app;

/**
 * Venue position and address. String fields use "None" for a missing value.
 */
public class location {
	
	private String address;
	private String city;
	private String country;
	private String state;
	private double lat;
	private double lng;
	private long distance;

	public location(String addr, String cit, String stat, String coun, double lati, double longi, long dist){
		this.address = addr;
		this.city = cit;
		this.state = stat;
		this.lat = lati;
		this.lng = longi;
		this.country = coun;
		this.distance = dist;
	}
	/**
	 * Keeps the first point as lat and lng; the venue point only feeds the distance. City and
	 * state are "None" and the address stays null, so getAddress and toStringAddress need
	 * setAddress first.
	 */
	public location(double myLat, double myLong, double venLat, double venLong){
		this.city = "None";
		this.state = "None";
		this.lat = myLat;
		this.lng = myLong;
		//Calculate distance
		this.distance = (long)distanceC(myLat, myLong, venLat, venLong);
	}
	public long getdistance(){
		return this.distance;
	}
	/**
	 * distance is in metres: 1500 gives 1.5 km, or 1500 × 0.000621 ≈ 0.93 miles before rounding to
	 * one decimal.
	 */
	public String ToStringDistance(boolean metric){
		double dis;
		String roundedDis;
		String totalDis;
		if (metric){
		 dis = (double)distance / 1000;
		 roundedDis = Double.toString(dont_drive.round(dis, 1));
		 totalDis = roundedDis + " km";
		}
		else{
		 dis = distance * 0.000621371192;
		 roundedDis = Double.toString(dont_drive.round(dis, 1));
		 totalDis = roundedDis + " miles";
		}
		return totalDis;
	}
	
	public String getAddress(){
		if (address.equals("None")){
			return "";
		}
		else
		{
		return address;
		}
	}
	public void setAddress(String addr){
		address = addr;
	}
	public String toStringAddress(){
		if (address.equals("None")){
			return "Not listed";
		}
		else{
		   if ((city.equals("None"))&&(state.equals("None"))){
			   return address;
		   }
		   else if (city.equals("None")){
			return address + ", " + state;
		   }
		   else if (state.equals("None")){
				return address + ", " + city;
			   }
		   else{
		return address + ", " + city + ", " + state;
		   }
		}
	}
	public double getLat(){
		return lat;
	}
	public double getLng(){
		return lng;
	}
	
	//<paramref name="lat1"/> Latitude of the first point
	//<paramref name="lon1"/> Longitude of the first point
	//<paramref name="lat2"/> Latitude of the second point
	//<paramref name="lon2"/> Longitude of the second point
	//Returns the distance in metres
	private  double distanceC(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		// Rounding can push dist slightly past 1 for identical points; acos then returns NaN.
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		return (dist * 1.609344 * 1000);
	}
	private  double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}
	private  double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

}
