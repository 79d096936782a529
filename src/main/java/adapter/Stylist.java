/*
 * Data record for one stylist listing: business name, thumbnail and second-image URLs,
 * description, id and membership info. The values are set through the six-argument constructor or
 * through the setters. AllStylistsAdapter reads a record to fill a row and treats a null or empty
 * image URL as having no image.
 */
package adapter;

public class Stylist {

    public String business_name;
    private String thumbNailUrl;
    private String Description;
    private String stylistId, image2_url;
    public String membership_info;

    public Stylist(String bizname, String thumbNail,String desc,String stylistId,String img_url,String info){
        this.business_name = bizname;
        this.thumbNailUrl = thumbNail;
        this.Description = desc;
        this.stylistId = stylistId;
        this.image2_url = img_url;
        this.membership_info=info;
    }

    /**
     * Leaves every field null until the setters run; the adapter calls length on the description,
     * so the description must be set before the record is bound.
     */
    public Stylist() {}

    public String getMembership_info() {
        return membership_info;
    }

    public void setMembership_info(String info) {
        this.membership_info = info;
    }

    public String getStylistId() {
        return stylistId;
    }

    public void setStylistId(String stylistId) {
        this.stylistId = stylistId;
    }



    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String sName) {
        this.business_name = sName;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNail) {
        this.thumbNailUrl = thumbNail;
    }


    public String getImage2_url() {
        return image2_url;
    }

    public void setImage2_url(String image2url) {
        this.image2_url = image2url;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String desc) {
        this.Description = desc;
    }

}
