/*
 * Holds an int link id and a URL string, each read and written through plain accessors.
 */
package welrenex.entity.Links;

public class Links {
	
	protected int idLink;
	protected String URL;
	
	
	public void setidLink(int idLink){
		this.idLink=idLink;
	}
	public void setURL(String URL){
		this.URL=URL;
	}
	
	public int getidLink(){
		return idLink;
	}
	public String getURL(){
		return URL;
	}
}
