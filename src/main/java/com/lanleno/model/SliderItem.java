package com.lanleno.model;

//class qui va charger nous permettre de charger notre slide
//nous allons tj instancier via constructeur cette classe SliderItem pour avoir la possibilite
//d'utiliser uri et sliderid
public class SliderItem {


    /**
     * The getter and setter names map these fields to document keys slider, slider_id and
     * slider_type.
     */
    private String slider;//image qui seras charger dans le storage en uri
    private String slider_id;
    private String slider_type;

    //nous allons tj instancier via constructeur cette classe SliderItem pour avoir la possibilite
    //d'utiliser slide et sliderid
    public SliderItem() {
    }

    public SliderItem(String slider, String slider_id,String slider_type) {
        this.slider = slider;
        this.slider_id=slider_id;
        this.slider_type=slider_type;
    }

    public String getSlider()
    {
        return slider;
    }

    public void setSlider(String slider)
    {
        this.slider = slider;
    }

    public String getSlider_id() {
        return slider_id;
    }

    public void setSlider_id(String slider_id) {
        this.slider_id = slider_id;
    }

    public String getSlider_type() {
        return slider_type;
    }

    /**
     * SliderViewAdapter treats "categorie" as a category link and any other value as a product id.
     */
    public void setSlider_type(String slider_type) {
        this.slider_type = slider_type;
    }
}
