package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Template to define how a feature's attributes are formatted and displayed
 * when it is selected in the map.
 * 
 */
public class InfoTemplate implements Serializable {
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	/** Number format to use for formatting values */
	private final static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
	/** Date format to use for formatting values */
	private final static DateFormat dateFormat = DateFormat.getDateInstance();

	private String titleTemplate;
	private String contentTemplate;

	/** Default Constructor */
	public InfoTemplate() {
	};

	/**
	 * Constructor taking labels for the title and content.
	 * 
	 * @param titleTemplate
	 *            the template for the label (header).
	 * @param contentTemplate
	 *            the template for the label (body).
	 */
	public InfoTemplate(String titleTemplate, String contentTemplate) {
		this.titleTemplate = titleTemplate;
		this.contentTemplate = contentTemplate;
	}

	/**
	 * Return the title (header) label.
	 * 
	 * @return the title (header) label.
	 */
	public String getTitleTemplate() {
		return titleTemplate;
	}

	/**
	 * Set the title (header) label.
	 * 
	 * @param titleTemplate
	 *            the title (header) label.
	 */
	public void setTitleTemplate(String titleTemplate) {
		this.titleTemplate = titleTemplate;
	}

	/**
	 * Return the content (body) label.
	 * 
	 * @return the content (body) label.
	 */
	public String getContentTemplate() {
		return contentTemplate;
	}

	/**
	 * Return the content (body) bound to the given Graphic for display.
	 * 
	 * @return the content to display.
	 */
	public String getContent(Graphic graphic) {
		String content = contentTemplate;
		if (content != null) {
			Pattern pattern = Pattern.compile("\\$\\{[^\\}]*\\}");
			Matcher matcher = pattern.matcher(content);

			if (graphic != null && !graphic.getAttributes().isEmpty())
				while (matcher.find()) {
					String fieldName = matcher.group().substring(2, matcher.group().indexOf("}"));
					Object value = graphic.getAttributeValue(fieldName);
					pattern = Pattern.compile(String.format("\\$\\{%1$s\\}", Pattern.quote(fieldName)));
					content = pattern.matcher(content).replaceAll(
							value == null ? "" : Matcher.quoteReplacement(formatValue(value)));
				}
		}
		return content;
	}

	/**
	 * Formats the given Object value.
	 * 
	 * @param value
	 *            the Object value.
	 * @return the formatted String.
	 */
	private static String formatValue(Object value) {
		String formattedValue;
		if (value instanceof Double) {
			formattedValue = numberFormat.format(((Double) value).doubleValue());
		} else if (value instanceof Long) {
			formattedValue = numberFormat.format(((Long) value).longValue());
		} else if (value instanceof Integer) {
			formattedValue = numberFormat.format(((Integer) value).longValue());
		} else if (value instanceof Float) {
			formattedValue = numberFormat.format(((Float) value).doubleValue());
		} else if (value instanceof Date) {
			formattedValue = dateFormat.format(value);
		} else {
			formattedValue = value.toString();
		}
		return formattedValue;
	}

	/**
	 * Return the title (header) bound to the given Graphic for display.
	 * 
	 * @return the title to display.
	 */
	public String getTitle(Graphic graphic) {
		String title = titleTemplate;
		if (title != null) {
			Pattern pattern = Pattern.compile("\\$\\{[^\\}]*\\}");
			Matcher matcher = pattern.matcher(title);

			if (graphic != null && !graphic.getAttributes().isEmpty())
				while (matcher.find()) {
					String fieldName = matcher.group().substring(2, matcher.group().indexOf("}"));
					Object value = graphic.getAttributeValue(fieldName);
					pattern = Pattern.compile(String.format("\\$\\{%1$s\\}", Pattern.quote(fieldName)));
					title = pattern.matcher(title).replaceAll(
							value == null ? "" : Matcher.quoteReplacement(formatValue(value)));
				}
		}
		return title;
	}

	/**
	 * Set the content (body) label.
	 * 
	 * @param contentTemplate
	 *            the content (body) label.
	 */
	public void setContentTemplate(String contentTemplate) {
		this.contentTemplate = contentTemplate;
	}
}
