/*
 * Renders a rich text document tree as an HTML string by walking it with a visitor that appends
 * markup to one shared StringBuilder. toHtml reuses a single cached instance, clearing its builder
 * before each walk and reading the text afterwards, so one conversion must finish before the next
 * begins. Block visitors write an opening tag with inline styles, let the base visitor walk their
 * children, then close the tag. Inline spans go through appendSpan and appendOpenTag, which add
 * foreground and background colours mapped to the light theme. Run text and attribute URLs are
 * entity-escaped before they are appended.
 */
package com.lorvotor.controls;

/**
 * Visitor that converts a RichTextDocument to an HTML string.
 */
public class RichTextDocumentToHtml extends RichTextElementTreeVisitor {
	
	/**
	 * Cached instance shared by every toHtml call; it is created lazily on the first non-null
	 * document.
	 */
	private static RichTextDocumentToHtml _visitor;
	
	/**
	 * Create an instance of the RichTextDocumentToHtml converter.
	 */
	private RichTextDocumentToHtml() {
		this.reset();
	}
	
	/**
	 * Theme used for colour output: the current theme when its name matches the light theme, else
	 * a new light theme. Because this is an instance field on the cached visitor, it is chosen
	 * once, when that instance is first created.
	 */
	private CPTheme _light = (ThemeManager.theme().getName().equals(ThemeManager.lightTheme) ? ThemeManager.theme() : new CPThemeLight());
	
	private StringBuilder _sb;
	
	private void reset() {
		this._sb = NativeStringUtility.createStringBuilder(20);
	}
	
	private String getText() {
		return NativeStringUtility.getStringFromBuilder(this._sb);
	}
	
	private void append(String s) {
		this._sb.append(s);
	}
	
	/**
	 * Converts a document to HTML.
	 * @param document The document to convert.
	 * @return The HTML, or null if the document is null.
	 */
	public static String toHtml(RichTextDocument document) {
		if (document == null)
			return null;
		
		if (RichTextDocumentToHtml._visitor == null)
			RichTextDocumentToHtml._visitor = new RichTextDocumentToHtml();
		
		// Clears output left over from the previous document before walking this one.
		RichTextDocumentToHtml._visitor.reset();
		// Only the block list is walked; each element calls back into its visit method, which
		// appends to the same builder.
		document.getBlocks().accept(RichTextDocumentToHtml._visitor);
		return RichTextDocumentToHtml._visitor.getText();
	}
	
	public void visitBold(RichTextBold rtb) {
		this.appendSpan("b", null, null, rtb);
	}
	
	public void visitHorizontalRule(RichTextHorizontalRule rthr) {
		// Rules carry only the indent margin, e.g. style='margin:0px;' at indent zero.
		String style = this.buildIndentStyle(null, rthr);
		this.append("<hr");
		this.appendStyle(style);
		this.append(">");		
	}
	
	public void visitHyperlink(RichTextHyperlink rthl) {
		// The href is added only for a non-empty URI; the empty string passed otherwise is skipped
		// by appendOpenTag.
		this.appendSpan("a", (!CPStringUtility.isNullOrEmpty(rthl.getUri()) ? "href='" + this.escapeText(rthl.getUri()) + "'" : ""), null, rthl);
	}
	
	public void visitInlineImage(RichTextInlineImage rtii) {
		this.append("<img");			
		// A remote URL takes precedence over embedded image data, which is written as a data URI;
		// with neither, the tag has no src.
		if (rtii.getImage() != null) {
			if (!CPStringUtility.isNullOrEmpty(rtii.getImage().getUrl())) {
				this.append(" src='" + this.escapeText(rtii.getImage().getUrl()) + "'");
			} else if (rtii.getImage().getImage() != null){
				this.append(" src='" + this.escapeText(rtii.getImage().getImage().getDataUri()) + "'");
			}
		}
		String style = "";
		// Sizes are converted from device pixels with dedensify and emitted only when positive, so
		// an unsized image gets no style attribute.
		if (rtii.getLayoutWidth() > 0) {
			style = this.buildStyle(style, "width", Integer.toString(NativeUIUtility.utility().dedensify(rtii.getLayoutWidth())) + "px");
		}
		if (rtii.getLayoutHeight() > 0) {
			style = this.buildStyle(style, "height", Integer.toString(NativeUIUtility.utility().dedensify(rtii.getLayoutHeight())) + "px");
		}
		this.appendStyle(style);
		this.append(">");		
	}
	
	public void visitItalic(RichTextItalic rti) {
		this.appendSpan("i", null, null, rti);
	}
	
	public void visitLineBreak(RichTextLineBreak rtlb) {
		this.append("<br>");
	}
	
	public void visitList(RichTextList rtl) {
		RichTextListStyle style = rtl.getStyle();
		String tag;
		// Bullet styles become an unordered list; every other style becomes an ordered one, with
		// its marker kind in the type attribute.
		if (RichTextDocumentUtilities.isBulletStyle(style))
			tag = "ul";
		else
			tag = "ol";
			
		this.append("<" + tag);
		// start is written only when numbering does not begin at 1, the HTML default.
		if (rtl.getStart() != 1)
			this.append(" start=" + Integer.toString(rtl.getStart()));
		this.append(" type='" + RichTextDocumentUtilities.getListType(style) + "'");
		String indentStyle = this.buildIndentStyle(null, rtl);
		this.appendStyle(indentStyle);
		this.append(">");
		
		// Children are rendered between the opening and closing tags by the base visitor's walk.
		super.visitList(rtl);
		
		this.append("</" + tag + ">");
	}
	
	
	public void visitListItem(RichTextListItem rtli) {
		this.append("<li>");
		super.visitListItem(rtli);
		this.append("</li>");
	}
	
	public void visitMention(RichTextMention mention) {
		this.appendSpan("span", null, null, mention);
	}
	
	/**
	 * Appends indent declarations to style. Indent 0 gives margin:0px; a positive indent adds a
	 * custom property and a left margin of the indent count times the undensified indent width.
	 * For example, with a width of 20 and indent 2 the style gains --indent-level:2;margin:0 0 0
	 * 40px;.
	 */
	private String buildIndentStyle(String style, RichTextBlock rtb) {
		int indent = rtb.getIndent();
		String s = (indent == 0 ? "0px" : ("0 0 0 " + (RichTextBuilder.getIndentWidthNoDensify() * indent) + "px"));
		if (indent > 0) {
			style = this.buildStyle(style, "--indent-level", Integer.toString(rtb.getIndent()));
		}
		return this.buildStyle(style, "margin", s);
	}
	
	public void visitParagraph(RichTextParagraph rtp) {
		String tag;
		// Heading and monospaced styles map to their own tags; every other style renders as a
		// plain paragraph.
		switch (rtp.getStyle()) {
		case HEADING1:
			tag = "h1";
			break;
		case HEADING2:
			tag = "h2";
			break;
		case HEADING3:
			tag = "h3";
			break;
		case MONOSPACED:
			tag = "pre";
			break;
		default:
			tag = "p";
			break;
		}
		// alignment 3 emits no text-align; 5 maps to right, anything else to center
		String style = this.buildIndentStyle(rtp.getTextAlignment() != 3 
				? this.buildStyle(null, "text-align", (rtp.getTextAlignment() == 5 ? "right" : "center")) 
				: null, rtp);
		
		// style already holds any text-align declaration followed by the indent declarations,
		// since buildIndentStyle appends to the style passed in.
		this.append("<" + tag);
		this.appendStyle(style);
		this.append(">");
		
		super.visitParagraph(rtp);
		
		this.append("</" + tag + ">");
	}
	
	private void appendStyle(String style) {
		// A null or empty style adds nothing, so unstyled elements get a bare tag.
		if (!CPStringUtility.isNullOrEmpty(style)) {
			this.append(" style='");
			this.append(style);
			this.append("'");
		}
	}
	
	public void visitRelativeSize(RichTextRelativeSize rtrs) {
		RichTextRelativeFontSize size = rtrs.getRelativeSize();
		String sizeName;
		// Only large and small change the size; any other value renders as medium.
		switch (size) {
		case LARGE:
			sizeName = "larger";
			break;
		case SMALL:
			sizeName = "smaller";
			break;
		default:
			sizeName = "medium";
			break;
		}
		
		this.appendSpan("span", null, "font-size:" + sizeName + ";", rtrs);
	}
		
	public void visitRun(RichTextRun rtr) {
		// A run has no child inlines, so it opens the span directly instead of through appendSpan,
		// keeping the colour styles, and closes it after its escaped text.
		this.appendOpenTag("span", null, null, rtr);
		this.append(this.escapeText(rtr.getText()));
		this.append("</span>");
	}
	
	private String escapeText(String text) {
		// & is replaced first so the ampersands introduced by the later entities are not escaped
		// again; null or empty text is returned as is.
		if (!CPStringUtility.isNullOrEmpty(text)) {
			text = NativeStringUtility.replace(text, "&", "&amp;");
			text = NativeStringUtility.replace(text, "<", "&lt;");
			text = NativeStringUtility.replace(text, ">", "&gt;");
			text = NativeStringUtility.replace(text, "\"", "&quot;");
			text = NativeStringUtility.replace(text, "'", "&apos;");
		}
	
		return text;
	}
	
	public void visitStrikeThrough(RichTextStrikeThrough rtst) {
		this.appendSpan("s", null, null, rtst);
	}
	
	public void visitUnderline(RichTextUnderline rtu) {
		this.appendSpan("u", null, null, rtu);
	}
	
	private String buildStyle(String style, String name, String value) {
		// A null or empty value leaves style untouched, so a null style can stay null; otherwise
		// name:value; is appended, e.g. buildStyle(null, "width", "30px") gives width:30px;.
		if (!CPStringUtility.isNullOrEmpty(value)) {
			if (CPStringUtility.isNullOrEmpty(style))
				style = "";
			style += name + ":" + value + ";";
		}
		return style;
	}
	
	private String buildStyleColor(String style, String name, CPThemeColor color, String attribName, String attribValue) {
		// Theme-dependent colours are first swapped for their light-theme equivalents.
		color = this.convertToLightColor(color);
		// When the source attribute names a known colour, it is written under attribName as given,
		// and the colour is re-resolved from that name against the light theme, overriding the
		// object passed in.
		if (!CPStringUtility.isNullOrEmpty(attribValue)) {
			String trimmedValue = NativeStringUtility.trim(attribValue);
			int index = RichTextDocumentUtilities.getNamedColorIndex(trimmedValue);
			if (index >= 0) {
				style = this.buildStyle(style, attribName, attribValue);
				color = RichTextDocumentUtilities.parseNamedColor(trimmedValue, this._light);
			}
		}
		// The resolved colour, if any, is written as a web colour under name.
		if (color != null)
			style = this.buildStyle(style, name, RichTextDocumentUtilities.nativeToWebColor(color.getNative()));
		
		return style;
	}
	
	/**
	 * Only the accent text colour and the notification colour are remapped, matched by identity
	 * with the current theme's instances, and only when the current theme is not the light one;
	 * other colours pass through unchanged.
	 */
	private CPThemeColor convertToLightColor(CPThemeColor color) {
		if (color != null) {
			CPTheme theme = ThemeManager.theme();
			if (this._light != theme) {
				if (color == theme.getAccentColorTextOnly()) {
					color = this._light.getAccentColorTextOnly();
				}
				else if (color == theme.getNotificationColor()) {
					color = this._light.getNotificationColor();
				}
			}
		}
		return color;
	}
	
	private void appendOpenTag(String tag, String extra, String style, RichTextInline inline) {
		this.append("<" + tag);
		if (!CPStringUtility.isNullOrEmpty(extra))
			this.append(" " + extra);
		
		// Foreground and background each go through buildStyleColor, so a span's colour
		// declarations follow any style passed in by the caller.
		if (inline.getForeground() != null) {
			
			style = this.buildStyleColor(style, "color", inline.getForeground(), RichTextEditorDocument.namedForeColorAttrib, inline.getForegroundSource());
		}
		
		if (inline.getBackground() != null) {
			style = this.buildStyleColor(style, "background-color", inline.getBackground(), RichTextEditorDocument.namedBackColorAttrib, inline.getBackgroundSource());
		}

		this.appendStyle(style);
		this.append(">");
	}
	
	private void appendSpan(String tag, String extra, String style, RichTextSpan span) {
		this.appendOpenTag(tag, extra, style, span);
		// Child inlines are rendered by this same visitor between the open and close tags, so
		// nested formatting produces nested tags.
		span.getInlines().accept(this);
		this.append("</" + tag + ">");
	}
}
