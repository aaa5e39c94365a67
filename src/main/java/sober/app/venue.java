/*
 * Holds one venue's details and its location and exposes them through getters, built by one of two
 * constructors; setName is the only way to change a venue after construction.
 */
package sober.app;

public class venue{
	
	private String name, URL, id, contact_phone, specials_message, Image, tips, realPhone, rating;
	private location loc;
	
	public venue(String name, String id, String contact_phone, String specials_message, location loc, String image_ID, String tips, String realPhone, String URL){
		this.name = name;
		this.id = id;
		this.contact_phone = contact_phone;
		this.specials_message = specials_message;
		this.loc = loc;
		this.tips = tips;
		this.realPhone = realPhone;
		this.URL = URL;
		// Maps image_ID to one of five image names by matching it against fixed identifier
		// strings; any ID matching none of them also gets "reg_bar".
		if(image_ID.equals("4bf58dd8d48988d116941735") || image_ID.equals("4bf58dd8d48988d11d941735")|| image_ID.equals("4bf58dd8d48988d11b941735")|| image_ID.equals("4bf58dd8d48988d118941735"))
			Image = "reg_bar";
		else if (image_ID.equals("4bf58dd8d48988d1d5941735") || image_ID.equals("4bf58dd8d48988d11e941735") || image_ID.equals("4bf58dd8d48988d121941735"))
			Image = "cock_bar";
		else if(image_ID.equals("4bf58dd8d48988d123941735"))
			Image = "wine_bar";
		else if(image_ID.equals("4bf58dd8d48988d120941735"))
			Image = "karaoke_bar";
		else if(image_ID.equals("4bf58dd8d48988d1d8941735"))
			Image = "gay_bar";
		else
			Image = "reg_bar";
	}
	
	/**
	 * Shorter form that also records a rating, but leaves Image, id, URL, tips, realPhone and
	 * specials_message null, so their getters return null for venues built this way.
	 */
	public venue(String name, String address, String contact_phone, location loc, String rating) {
		this.name = name;
		this.contact_phone = contact_phone;
		this.loc = loc;
		this.rating = rating;
	}

	public String getName(){
		return name;
	}
	
	public location getlocation(){
		return loc;
	}
	
	public String getImage(){
		return Image;
	}
	
	public String getPhone(){
		return contact_phone;
	}
	
	public String getRealPhone(){
		return realPhone;
	}
	
	public String getSpecials(){
		return specials_message;
	}
	
	public String getTips(){
		return tips;
	}
	

	public String getURL(){
		return URL;
	}
	
	public String getRating() {
		return rating;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Hands formatting to the location object given at construction.
	 */
	public String toStringAddress() {
		return loc.toStringAddress();
	}
}
