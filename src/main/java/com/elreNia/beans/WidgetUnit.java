/*
 * Carries one home-screen widget's display settings: name, id, main accent, accent, standard and
 * background colours, transparency and font size. toString joins all eight in that fixed order,
 * each followed by '#'.
 */
package com.elreNia.beans;

public class WidgetUnit {

    private String widgetName;
    private int widgetId;
    private int mainAccentuateColor;
    private int accentuateColor;
    private int standardColor;
    private int backgroundColor;
	private int transparency;
	/**
	 * Stays -1 when the no-argument constructor is used, where the colour and transparency fields
	 * are 0 and the name is null.
	 */
	private float fontSize = -1f;

    public WidgetUnit() {
    }

    public WidgetUnit(String widgetName, int widgetId,
                      int mainAccentuateColor, int accentuateColor, int standardColor,
                      int backgroundColor, int transparency, float fontSize) {
        this.widgetName = widgetName;
        this.widgetId = widgetId;
        this.mainAccentuateColor = mainAccentuateColor;
        this.accentuateColor = accentuateColor;
        this.standardColor = standardColor;
        this.backgroundColor = backgroundColor;
		this.transparency = transparency;
		this.fontSize = fontSize;
    }

    @Override
    public String toString() {
        // Example: name w, id 5, colours 1, 2, 3 and 4, transparency 80 and font 12 give
        // w#5#1#2#3#4#80#12.0#. A null name appears as the text null, because this reads the field
        // directly rather than through getWidgetName.
        StringBuilder b = new StringBuilder();
        b.append(this.widgetName).append("#");
        b.append(this.widgetId).append("#");
        b.append(this.mainAccentuateColor).append("#");
        b.append(this.accentuateColor).append("#");
        b.append(this.standardColor).append("#");
        b.append(this.backgroundColor).append("#");
		b.append(this.transparency).append("#");
		b.append(this.fontSize).append("#");
        return b.toString();
    }

    public String getWidgetName() {
        if (widgetName == null) {
            return "";
        }
        return widgetName;
    }

	public float getFontSize() {
		return fontSize;
	}

    public int getWidgetId() {
        return widgetId;
    }

    public int getMainAccentuateColor() {
        return mainAccentuateColor;
    }

    public int getAccentuateColor() {
        return accentuateColor;
    }

    public int getStandardColor() {
        return standardColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

	public int getTransparency() {
		return transparency;
	}
}
