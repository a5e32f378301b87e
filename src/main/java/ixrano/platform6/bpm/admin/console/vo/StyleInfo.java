package ixrano.platform6.bpm.admin.console.vo;

/**
 * Holds a style name and its alias. Both start null and are set only through the setters, with no
 * checks on the values.
 */
public class StyleInfo
{
    /**
     * 样式名
     */
    private String styleName;

    /**
     * 样式别名
     */
    private String styleAlias;

    /**
     * @return styleName
     */
    public String getStyleName()
    {
        return styleName;
    }

    /**
     * @param styleName 要设置的 styleName
     */
    public void setStyleName(String styleName)
    {
        this.styleName = styleName;
    }

    /**
     * @return styleAlias
     */
    public String getStyleAlias()
    {
        return styleAlias;
    }

    /**
     * @param styleAlias 要设置的 styleAlias
     */
    public void setStyleAlias(String styleAlias)
    {
        this.styleAlias = styleAlias;
    }

}
