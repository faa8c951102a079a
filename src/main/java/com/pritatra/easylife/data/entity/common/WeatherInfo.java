package com.pritatra.easylife.data.entity.common;

/**
 * Weather greeting of the home tab. Plain bean, neither Parcelable nor Serializable.
 */
public class WeatherInfo {
    private String greet;
    private String tip;
    private String pic;

    public String getGreet() {
        return greet;
    }

    public String getPic() {
        return pic;
    }

    public String getTip() {
        return tip;
    }

    public void setGreet(String greet) {
        this.greet = greet;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
