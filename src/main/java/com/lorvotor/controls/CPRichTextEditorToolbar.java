/*
 * Builds a formatting toolbar tied to one CPRichTextEditor. The constructor creates every button,
 * check box, radio item, group and drop-down, files each one by key in a flat map, and gives the
 * top-level list to an inner CPToolbar. Item actions run the matching editor command through
 * doFocusedAction, which hands focus back to the editor first. The color, emoji and URL items
 * first open a popup or the host's URL editor and apply the choice once it is made. In the other
 * direction, the editor's selection-change callback runs updateToolbar, which reads the selection
 * state and writes checked, enabled and icon-color state back onto the items by key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lays its inner CPToolbar over its whole area and reports that toolbar's height and minimum width
 * as its own, so the size of this view follows the items the toolbar shows.
 */
public class CPRichTextEditorToolbar extends CPRichTextToolbarBase
{
    /**
     * Caption table shared by every toolbar instance, mapping item keys and the two caption-only
     * keys to display text. It is created lazily by getCaption or registerCaptions. Captions are
     * fetched when the constructor builds the items.
     */
    private static HashMap _captions;

    /**
     * Each *_KEY names one toolbar item. It is the item's key in _itemsByKey, the lookup key for
     * its caption and tooltip, and the name updateToolbar and the init helpers use to reach it. A
     * repeated key would leave only the last item reachable by lookup.
     */
    public static String ALIGNCENTER_KEY = "ac";

    public static String ALIGNLEFT_KEY = "al";

    public static String ALIGNMENT_KEY = "a";

    public static String ALIGNRIGHT_KEY = "ar";

    /**
     * Keys ending in CAPTIONKEY only name caption text for the color picker's empty entry. No item
     * is registered under them, so they must not be passed to the init helpers, which cast a map
     * lookup.
     */
    public static String AUTOMATIC_CAPTIONKEY = "capAUT";

    public static String BOLD_KEY = "b";

    public static String CLEARFORMATTING_KEY = "cf";

    public static String DIVIDER_KEY = "d";

    public static String EMOJI_KEY = "e";

    public static String FONTCOLOR_KEY = "fc";

    public static String FONTSIZELARGE_KEY = "fzl";

    public static String FONTSIZEMEDIUM_KEY = "fzm";

    public static String FONTSIZESMALL_KEY = "fzs";

    public static String FONTSIZE_KEY = "fz";

    public static String FONTSTYLE_KEY = "fs";

    public static String HEADING1_KEY = "h1";

    public static String HEADING2_KEY = "h2";

    public static String HEADING3_KEY = "h3";

    public static String HIGHLIGHT_KEY = "fb";

    public static String INDENTPARENT_KEY = "ip";

    public static String INDENT_KEY = "in";

    public static String ITALIC_KEY = "i";

    public static String LISTS_KEY = "l";

    public static String MONOSPACE_KEY = "m";

    public static String NOHIGHLIGHT_CAPTIONKEY = "capNH";

    public static String ORDEREDLIST_KEY = "ol";

    public static String PARAGRAPH_KEY = "p";

    public static String REDO_KEY = "redo";

    public static String STRIKETHROUGH_KEY = "s";

    public static String UNDENT_KEY = "un";

    public static String UNDERLINE_KEY = "u";

    public static String UNDOPARENT_KEY = "ur";

    public static String UNDO_KEY = "undo";

    public static String UNORDEREDLIST_KEY = "ul";

    public static String URL_KEY = "url";
    /**
     * The color picker currently on screen, shared by the highlight and font color tools. It is
     * set when a picker opens and set back to null by that popup's clear callback.
     */
    private CPColorListView _colorPicker;

    /**
     * Popup ids returned by CPPopupManager. Each is non-empty only while its popup is open, and is
     * used to close that popup on a pick or in unload.
     */
    private String _colorPickerPopupId;

    private String _emojiPopupId;

    /**
     * Flat index of every item by key, filled by add, including items nested inside groups and
     * drop-downs. updateToolbar and the init helpers cast entries to the type they expect, so each
     * key must map to an item of that type.
     */
    private HashMap _itemsByKey;

    /**
     * Host handler that shows the URL editor, set by registerUrlBlock. Null means URL editing is
     * off, and the URL item is then kept hidden and disabled.
     */
    private ObjectBlock _showUrlBlock;

    private CPToolbar _toolbar;
    /**
     * The field initializer runs before the constructor body, so both drop-downs are built with
     * ABOVE. They follow later changes only through setPopupPosition.
     */
    private CPPopupPosition _popupPosition = CPPopupPosition.ABOVE;

    private CPRichTextEditor _editor;

    public CPRichTextEditorToolbar(CPRichTextEditor editor)
    {
        super();
        _editor = editor;
        // This selection-change callback keeps the items in step with the editor for as long as
        // the editor calls it. The updateToolbar call at the end of the constructor covers the
        // state that exists before any change is reported.
        _editor.registerSelectionStateChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                updateToolbar();
            }
        });

        // Must exist before the first add call, because add files every item here.
        _itemsByKey = new HashMap();

        // Top-level items in display order. Each nested list below is wrapped in a group or
        // drop-down, and only that wrapper is added here, while add still indexes the children by
        // key.
        ArrayList items = new ArrayList();
        UIPathIcons icons = UIPathIcons.icons();

        // Text style check boxes are created with autoCheck true. updateToolbar then resets their
        // checked state from the selection after each change.
        this.add(items,
                createCheckBox(BOLD_KEY, icons.getBoldIcon(), true,
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                doFocusedAction(new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        _editor.toggleBold();
                                    }
                                });
                            }
                        }));

        this.add(items,
                createCheckBox(ITALIC_KEY, icons.getItalicsIcon(), true,
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                doFocusedAction(new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        _editor.toggleItalic();
                                    }
                                });
                            }
                        }));

        this.add(items,
                createCheckBox(UNDERLINE_KEY, icons.getUnderlineIcon(), true,
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                doFocusedAction(new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        _editor.toggleUnderline();
                                    }
                                });
                            }
                        }));

        this.add(items,
                createCheckBox(STRIKETHROUGH_KEY, icons.getStrikethroughIcon(),
                        true, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                doFocusedAction(new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        _editor.toggleStrikeThrough();
                                    }
                                });
                            }
                        }));

        // The two color buttons do not act at once: they open a picker anchored to the clicked
        // view, which arrives as the action's argument.
        this.add(items,
                createButton(HIGHLIGHT_KEY, icons.getHighlightIcon(), true,
                        false, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                onColorPicker((CPViewBase) o, HIGHLIGHT_KEY);
                            }
                        }));

        this.add(items,
                createButton(FONTCOLOR_KEY, icons.getFontColorIcon(), true,
                        false, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                onColorPicker((CPViewBase) o, FONTCOLOR_KEY);
                            }
                        }));

        // Bullet and numbered list items are RADIAL state items kept in their own list, which the
        // LISTS_KEY group wraps below.
        ArrayList listItems = new ArrayList();

        this.add(listItems, createStateButton(UNORDEREDLIST_KEY,
                icons.getUnorderedListIcon(),
                CPPopupListItemSelectionMode.RADIAL, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.toggleBulletList();
                            }
                        });
                    }
                }));

        this.add(listItems,
                createStateButton(ORDEREDLIST_KEY,
                        icons.getOrderedListIcon(),
                        CPPopupListItemSelectionMode.RADIAL, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                doFocusedAction(new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        _editor.toggleNumberList();
                                    }
                                });
                            }
                        }));

        // Compact group that shows the bullet-list icon whichever list type is active.
        this.add(items,
                createGroup(LISTS_KEY, icons.getUnorderedListIcon(), listItems,
                        true));

        ArrayList dropDownItems = new ArrayList();

        // Paragraph style items for the font style drop-down. Each key comes from the switch in
        // createParagraphButton, and updateToolbar checks that key against the selection's
        // paragraph style.
        this.add(dropDownItems, createParagraphButton(
                ParagraphStyle.HEADING1));
        this.add(dropDownItems, createParagraphButton(
                ParagraphStyle.HEADING2));
        this.add(dropDownItems, createParagraphButton(
                ParagraphStyle.HEADING3));
        this.add(dropDownItems, createParagraphButton(
                ParagraphStyle.PARAGRAPH));
        this.add(dropDownItems, createParagraphButton(
                ParagraphStyle.MONOSPACED));
        // Shows its caption and starts with the Paragraph entry selected. The popup position read
        // here is still the default ABOVE.
        this.add(items, createDropDown(FONTSTYLE_KEY, icons.getFontStyleIcon(),
                dropDownItems, true, PARAGRAPH_KEY, getPopupPosition()));

        // The variable now holds a fresh list; the earlier list stays with the font style
        // drop-down that was built from it.
        dropDownItems = new ArrayList();

        this.add(dropDownItems, createRadioButton(FONTSIZELARGE_KEY, null,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        setRelativeSize(RichTextRelativeFontSize.LARGE);
                    }
                }));

        this.add(dropDownItems, createRadioButton(FONTSIZEMEDIUM_KEY, null,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        setRelativeSize(RichTextRelativeFontSize.MEDIUM);
                    }
                }));

        this.add(dropDownItems, createRadioButton(FONTSIZESMALL_KEY, null,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        setRelativeSize(RichTextRelativeFontSize.SMALL);
                    }
                }));

        // The font size drop-down hides its caption and starts on Medium. updateToolbar checks
        // exactly one of the three size keys, from the selection's relative size.
        this.add(items, createDropDown(FONTSIZE_KEY, icons.getFontSizeIcon(),
                dropDownItems, false, FONTSIZEMEDIUM_KEY, getPopupPosition()));

        // Clear Formatting is a plain button with both flags false, so no rapid clicks, unlike
        // indent, undo and redo.
        this.add(items,
                createButton(CLEARFORMATTING_KEY, icons.getClearFormattingIcon(), false, false, new ObjectBlock()
                        {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.clearFormatting();
                            }
                        });
                    }
                }));

        // The link item is a check box, so updateToolbar can mark whether the selection already
        // holds a URL.
        this.add(items,
                createCheckBox(URL_KEY, icons.getLinkIcon(), true,
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                editUrl((CPViewBase) o);
                            }
                        }));

        // only show url if the owner has registered support for it
        this.initIsHidden(URL_KEY, true);

        // Emoji opens a picker popup anchored to the clicked view rather than editing directly.
        this.add(items, createButton(EMOJI_KEY, icons.getEmojiIcon(), true,
                false, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        addEmoji((CPViewBase) o);
                    }
                }));

        // Alignment radio items. Each passes a raw alignment value to setAlignment.
        dropDownItems = new ArrayList();

        // alignment values: 3 = left, 17 = center, 5 = right
        this.add(dropDownItems,
                createRadioButton(ALIGNLEFT_KEY, icons.getAlignLeftIcon(),
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                // This value must match the one updateToolbar compares against for
                                // ALIGNLEFT_KEY, or the radio state will not follow the selection.
                                setAlignment(3);
                            }
                        }));

        this.add(dropDownItems,
                createRadioButton(ALIGNCENTER_KEY, icons.getAlignCenterIcon(),
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                setAlignment(17);
                            }
                        }));

        this.add(dropDownItems,
                createRadioButton(ALIGNRIGHT_KEY, icons.getAlignRightIcon(),
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                setAlignment(5);
                            }
                        }));

        // The alignment group always shows the left-align icon, whatever alignment is active.
        // setAlignmentIsHidden hides the whole group by this key.
        this.add(items, createGroup(ALIGNMENT_KEY, icons.getAlignLeftIcon(),
                dropDownItems, true));


        // Indent controls are buttons, not state items, so updateToolbar leaves them alone.
        dropDownItems = new ArrayList();

        this.add(dropDownItems,
                createButton(UNDENT_KEY, icons.getDecreaseIndentIcon(),
                        false, true,
                        new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object o)
                            {
                                doFocusedAction(new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        _editor.unindent();
                                    }
                                });
                            }
                        }));

        this.add(dropDownItems, createButton(INDENT_KEY,
                icons.getIncreaseIndentIcon(), false, true, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.indent();
                            }
                        });
                    }
                }));

        // Group shown with the decrease-indent icon and keyed by INDENTPARENT_KEY, separate from
        // its two children.
        this.add(items, createGroup(INDENTPARENT_KEY,
                icons.getDecreaseIndentIcon(), dropDownItems, true));

        this.add(items, createButton(DIVIDER_KEY, icons.getDividerIcon(),
                false, false, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.insertHorizontalRule();
                            }
                        });
                    }
                }));

        // Undo and redo allow rapid clicks, and updateToolbar enables each one from the
        // selection's canUndo and canRedo.
        dropDownItems = new ArrayList();

        this.add(dropDownItems, createButton(UNDO_KEY, icons.getUndoIcon(),
                false, true, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.undo();
                            }
                        });
                    }
                }));

        this.add(dropDownItems, createButton(REDO_KEY, icons.getRedoIcon(),
                false, true, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.redo();
                            }
                        });
                    }
                }));

        // Non-compact group with no icon. setUndoRedoIsHidden finds it by UNDOPARENT_KEY.
        this.add(items, createGroup(UNDOPARENT_KEY, null, dropDownItems, false));

        // The same setting is applied to this view, to the inner toolbar just below, and to each
        // color picker.
        this.setShouldSteaFocusFromTextEditors(false);

        _toolbar = new CPToolbar();
        _toolbar.setShouldSteaFocusFromTextEditors(false);
        // The inner toolbar gets only the top-level list. Nested items reach it through their
        // groups and drop-downs.
        _toolbar.setItems(items);
        addView(_toolbar);

        // initialize the toolbar from the current editor's state
        updateToolbar();
    }

    /**
     * Updates only the two drop-downs, because they store a position when created. The color and
     * emoji popups read getPopupPosition each time they open, so they need no update. Setting the
     * current value again does nothing, and the argument is returned as given.
     */
    public CPPopupPosition setPopupPosition(CPPopupPosition value)
    {
        if (value != _popupPosition)
        {
            _popupPosition = value;
            initPopupPosition(FONTSTYLE_KEY);
            initPopupPosition(FONTSIZE_KEY);
        }
        return value;
    }

    public CPPopupPosition getPopupPosition()
    {
        return _popupPosition;
    }

    /**
     * Focus is set before the action, so every command runs with the editor already focused. All
     * editing commands from items and popups pass through here.
     */
    private void doFocusedAction(ExecutionBlock action)
    {
        // when we perform an action from the toolbar we want to return focus back to the editor
        _editor.setFocus();
        action.invoke();
    }

    public CPRichTextEditor getEditor()
    {
        return _editor;
    }

    /**
     * Hides or shows the undo and redo group.
     */
    public void setUndoRedoIsHidden(boolean value)
    {
        // The lookup may find nothing, so unlike the init helpers this checks for null before
        // hiding.
        CPToolbarBaseItem undoRedo = (CPToolbarBaseItem)_itemsByKey.get(UNDOPARENT_KEY);
        if (undoRedo != null)
        {
            undoRedo.setIsHidden(value);
        }
    }

    /**
     * Indexes the item by its own key and appends it to the given list. A repeated key would
     * replace the earlier map entry while both items stayed in their lists.
     */
    private void add(ArrayList items, CPToolbarBaseItem item)
    {
        _itemsByKey.put(item.getKey(), item);
        items.add(item);
    }

    /**
     * Used both by the URL item and by the editor's show-url action set in registerUrlBlock. It
     * asks the editor for the selected URL info through a callback, and showUrl passes whatever
     * arrives to the host handler.
     */
    private void editUrl(CPViewBase anchor)
    {
        _editor.getSelectedUrlInfo(new ObjectBlock()
        {
            @Override
            public void invoke(Object o)
            {
                showUrl((CPUrlInfo) o);
            }
        });
    }

    /**
     * Null info means there is nothing to edit and is dropped. While the URL item is enabled,
     * registerUrlBlock and updateToolbar keep _showUrlBlock non-null.
     */
    private void showUrl(CPUrlInfo info)
    {
        if (info != null)
        {
            _showUrlBlock.invoke(info);
        }
    }

    /**
     * Applies the result of the host's URL editor, and info must not be null. An empty URL removes
     * the hyperlink. Otherwise the title is passed as null when it equals the original, so for
     * title "Docs" with original title "Docs" only the URL goes to insertHyperlink. When an
     * original URL exists, the current hyperlink is selected first and the insert then runs on
     * that selection.
     */
    public void updateUrl(final CPUrlInfo info)
    {
        doFocusedAction(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                if (CPStringUtility.isNullOrEmpty(info.getUrl()))
                {
                    _editor.removeHyperlink();
                }
                else
                {
                    String title = CPStringUtility.areStringsEqual(
                            info.getTitle(), info.getOriginalTitle()) ? null
                                    : info.getTitle();
                    if (!CPStringUtility
                            .isNullOrEmpty(info.getOriginalUrl()))
                    {
                        _editor.selectHyperlink();
                    }

                    _editor.insertHyperlink(info.getUrl(), title);
                }
            }
        });
    }

    /**
     * Null turns URL support off: the item is disabled and hidden, and the editor's show-url
     * action is cleared. A block enables and shows the item and routes the editor's show-url
     * action through editUrl, the same path the toolbar item uses.
     */
    public void registerUrlBlock(ObjectBlock block)
    {
        _showUrlBlock = block;
        this.initIsEnabled(URL_KEY, block != null);

        this.initIsHidden(URL_KEY, block == null);

        // if there is no url block then we do not want to show the url editor.
        if (block == null)
        {
            _editor.registerShowUrlAction(null);
        }
        else
        {
            _editor.registerShowUrlAction(new ObjectBlock()
            {
                @Override
                public void invoke(Object o)
                {
                    editUrl((CPViewBase) o);
                }
            });
        }
    }

    /**
     * Hides or shows the emoji button by its key.
     */
    public void setEmojiIsHidden(boolean value)
    {
        initIsHidden(EMOJI_KEY, value);
    }

    /**
     * Hides or shows the whole alignment group, not its single radio items.
     */
    public void setAlignmentIsHidden(boolean value)
    {
        initIsHidden(ALIGNMENT_KEY, value);
    }

    /**
     * Builds a fresh picker from the theme palette on each call and shows it in a popup anchored
     * to the clicked item. It is preselected with the item's current icon color, which
     * updateToolbar keeps in step with the selection. Its empty entry reads No Highlight for the
     * highlight tool and Automatic otherwise. The change callback reads _colorPicker, which is
     * assigned before the popup is shown.
     */
    private void onColorPicker(CPViewBase anchor, final String colorToolKey)
    {
        boolean isHighlight = colorToolKey.equals(HIGHLIGHT_KEY);
        boolean isForeColor = colorToolKey.equals(FONTCOLOR_KEY);

        _colorPicker = new CPColorListView(
                ThemeManager.theme().getPaletteColors(),
                new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        onColorChanged(_colorPicker.getColorIndex(), colorToolKey);
                    }
                });

        _colorPicker.setShouldSteaFocusFromTextEditors(false);
        _colorPicker.setSupportsEmptyColor(true); // allow the use of an empty color for "automatic"

        String emptyCaptionKey = isHighlight ? NOHIGHLIGHT_CAPTIONKEY
                : AUTOMATIC_CAPTIONKEY;

        CPToolbarButtonItem item = (CPToolbarButtonItem) _itemsByKey
                .get(colorToolKey);
        _colorPicker.setEmptyColorText(getCaption(emptyCaptionKey));
        // ensure the color list is focusable
        _colorPicker.setIsFocusable(true);
        _colorPicker.setColor(item.getIconColor());
        // Five columns, the same count passed to calculateWidth, so the popup size matches the
        // grid.
        _colorPicker.numberOfColumns = 5;
        _colorPicker
                .setSidePadding(ThemeManager.theme().getPadding10());

        // Width comes from the column count and height from that width. Both become the popup
        // size.
        int width = _colorPicker.calculateWidth(5);
        int height = _colorPicker.calculateHeight(width);

        _colorPickerPopupId = CPPopupManager.showContentPopup(anchor, // anchor
                this, // owner
                this._colorPicker, // content
                width,
                height, // size
                getPopupPosition(),
                null,
                false,
                new ExecutionBlock() // onCleared
                        {

                    @Override
                    public void invoke()
                    {
                        // Clearing both fields marks the picker closed, so unload will not try to
                        // close it again.
                        _colorPickerPopupId = null;
                        _colorPicker = null;
                    }
                });
    }

    /**
     * Closes the picker first, then turns the picked index into a color name. The index is checked
     * against the theme's rich text font colors. An index inside that range becomes the highlight
     * or font color prefix followed by the index, so index 2 on the font color tool gives
     * fontColorPrefix plus "2". Any other index gives null, which goes to the editor as the color.
     */
    private void onColorChanged(int colorIndex, final String colorToolKey)
    {
        CPPopupManager.closePopup(_colorPickerPopupId, true);

        int[] colors = ThemeManager.theme().getRichTextFontColors();
        boolean isHighlight = colorToolKey.equals(HIGHLIGHT_KEY);

        final String textColor = (colorIndex >= 0 && colorIndex < colors.length)
                ? (isHighlight ? RichTextDocumentUtilities.highlightColorPrefix
                        : RichTextDocumentUtilities.fontColorPrefix)
                        + Integer.toString(colorIndex)
                        : null;

        doFocusedAction(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // The key comparison made above picks the setter, so both color tools share this
                // one method.
                if (isHighlight)
                {
                    _editor.setSelectedTextHighlightColor(textColor);
                }
                else
                {
                    _editor.setSelectedTextColor(textColor);
                }
            }
        });
    }

    /**
     * Shows an emoji picker 350 by 350 units, scaled by densify, with no owner. A pick closes the
     * popup by id and then inserts the emoji text with focus restored. The clear callback resets
     * the id.
     */
    private void addEmoji(CPViewBase anchor)
    {
        int width = NativeUIUtility.utility().densify(350);
        int height = NativeUIUtility.utility().densify(350);

        _emojiPopupId = CPPopupManager.showContentPopup(anchor, // anchor
                null, // owner
                new CPEmojiPickerView(new StringBlock()
                {
                    @Override
                    public void invoke(final String emoji)
                    {
                        CPPopupManager.closePopup(_emojiPopupId, true);

                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.insertText(emoji);
                            }
                        });
                    }
                }), // content
                width,
                height, // size
                getPopupPosition(),
                null,
                false,
                new ExecutionBlock() // onCleared
                        {

                    @Override
                    public void invoke()
                    {
                        _emojiPopupId = null;
                    }
                });
    }

    /**
     * Passes the raw value straight to the editor. updateToolbar compares the selection's
     * alignment against the same three literals.
     */
    private void setAlignment(final int alignment)
    {
        doFocusedAction(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                _editor.setTextAlignment(alignment);
            }
        });
    }

    /**
     * Applies one of the three relative sizes with focus restored. updateToolbar later checks the
     * matching size key.
     */
    private void setRelativeSize(final RichTextRelativeFontSize fontSize)
    {
        doFocusedAction(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                _editor.setRelativeSize(fontSize);
            }
        });
    }

    /**
     * Caption and tooltip both come from the key's caption. selectedKey names the child selected
     * at first, and the position is stored on the item.
     */
    private static CPToolbarDropDownItem createDropDown(String key,
            PathIcon icon, ArrayList items, boolean showCaption,
            String selectedKey, CPPopupPosition popupPosition)
    {
        CPToolbarDropDownItem item = new CPToolbarDropDownItem(key, items,
                showCaption, selectedKey, icon, getCaption(key),
                getToolTip(key));
        item.setPopupPosition(popupPosition);
        return item;
    }

    /**
     * Caption and tooltip both come from the key. isCompact is passed straight through to the
     * group.
     */
    private static CPToolbarGroupedItem createGroup(String key, PathIcon icon,
            ArrayList items, boolean isCompact)
    {
        return new CPToolbarGroupedItem(key, isCompact, items, icon,
                getCaption(key), getToolTip(key));
    }

    /**
     * A check box is a state item in ICON selection mode, with autoCheck set as given.
     */
    private static CPToolbarStateItem createCheckBox(String key, PathIcon icon,
            boolean autoCheck, ObjectBlock action)
    {
        CPToolbarStateItem item = createStateButton(key, icon,
                CPPopupListItemSelectionMode.ICON, action);
        item.setAutoCheck(autoCheck);
        return item;
    }

    /**
     * A radio item is a state item in RADIAL selection mode.
     */
    private static CPToolbarStateItem createRadioButton(String key,
            PathIcon icon, ObjectBlock action)
    {
        return createStateButton(key, icon,
                CPPopupListItemSelectionMode.RADIAL, action);
    }

    /**
     * Maps the style to its key, and any style not listed falls to PARAGRAPH_KEY. The item applies
     * that style with focus restored. Its popup entry uses the style's default font at the size
     * the style resolves to for MEDIUM.
     */
    private CPToolbarStateItem createParagraphButton(
            final ParagraphStyle style)
    {
        ThemeManager.theme();
        String key;
        switch (style)
        {
        case HEADING1:
            key = HEADING1_KEY;
            break;

        case HEADING2:
            key = HEADING2_KEY;
            break;

        case HEADING3:
            key = HEADING3_KEY;
            break;

        case MONOSPACED:
            key = MONOSPACE_KEY;
            break;

        case PARAGRAPH:
        default:
            key = PARAGRAPH_KEY;
            break;
        }

        CPToolbarStateItem item = createStateButton(key, null,
                CPPopupListItemSelectionMode.RADIAL, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object o)
                    {
                        doFocusedAction(new ExecutionBlock()
                        {
                            @Override
                            public void invoke()
                            {
                                _editor.setParagraphStyle(style);
                            }
                        });
                    }
                });

        // show the popup entry in the font of its paragraph style
        item.popupFont = RichTextBuilder.getDefaultNativeFont(style);
        item.popupFontSize = RichTextBuilder.getResolvedFontSize(style,
                RichTextRelativeFontSize.MEDIUM);
        return item;
    }

    /**
     * Shared by check boxes, radio items, list items and paragraph items. It sets caption and
     * tooltip from the key, then the selection mode.
     */
    private static CPToolbarStateItem createStateButton(String key,
            PathIcon icon, CPPopupListItemSelectionMode type,
            ObjectBlock action)
    {
        CPToolbarStateItem item = new CPToolbarStateItem(key, icon,
                getCaption(key), getToolTip(key), action);
        item.setSelectionMode(type);
        return item;
    }

    /**
     * isIndeterminate goes to the item's constructor and supportsRapidClicks to its setter.
     */
    private static CPToolbarButtonItem createButton(String key, PathIcon icon,
            boolean isIndeterminate, boolean supportsRapidClicks,
            ObjectBlock action)
    {
        CPToolbarButtonItem item = new CPToolbarButtonItem(key, icon,
                getCaption(key), getToolTip(key), isIndeterminate, action);
        item.setSupportsRapidClicks(supportsRapidClicks);
        return item;
    }

    /**
     * Ignores the offered width and returns the inner toolbar's own calculated height.
     */
    @Override
    public int calculateHeight(int width)
    {
        return _toolbar.getCalculatedHeight();
    }

    @Override
    public int calculateMinimumWidth()
    {
        return _toolbar.calculateMinimumWidth();
    }

    /**
     * Base handling runs first, then the inner toolbar is laid out over the whole new size from
     * the origin.
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        this.measureView(_toolbar, 0, 0, newWidth, newHeight);
    }

    /**
     * Merges the given captions over the defaults instead of replacing the table, so keys not
     * supplied keep their default text; null input is ignored. Registering {"b": "Gras"} makes
     * getCaption("b") return "Gras" while getCaption("i") stays "Italic". Items read captions when
     * the constructor builds them, so call this before creating a toolbar.
     */
    public static void registerCaptions(HashMap values)
    {
        if (values == null)
            return;

        if (_captions == null)
            _captions = createDefaultCaptions();

        ArrayList keys = NativeDictionaryUtility.getKeys(values);
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String) keys.get(i);
            _captions.put(key, values.get(key));
        }
    }

    /**
     * Default English caption for every item key and both caption-only keys.
     */
    private static HashMap createDefaultCaptions()
    {
        HashMap captions = new HashMap();

        captions.put(BOLD_KEY, "Bold");
        captions.put(ITALIC_KEY, "Italic");
        captions.put(UNDERLINE_KEY, "Underline");
        captions.put(STRIKETHROUGH_KEY, "StrikeThrough");
        captions.put(HIGHLIGHT_KEY, "Highlight");
        captions.put(FONTCOLOR_KEY, "Font Color");
        captions.put(LISTS_KEY, "Lists");
        captions.put(UNORDEREDLIST_KEY, "Bulleted List");
        captions.put(ORDEREDLIST_KEY, "Numbered List");
        captions.put(FONTSTYLE_KEY, "Font Style");
        captions.put(PARAGRAPH_KEY, "Paragraph");
        captions.put(MONOSPACE_KEY, "Monospace");
        captions.put(HEADING1_KEY, "Heading 1");
        captions.put(HEADING2_KEY, "Heading 2");
        captions.put(HEADING3_KEY, "Heading 3");
        captions.put(FONTSIZE_KEY, "Font Size");
        captions.put(FONTSIZELARGE_KEY, "Large");
        captions.put(FONTSIZEMEDIUM_KEY, "Medium");
        captions.put(FONTSIZESMALL_KEY, "Small");
        captions.put(CLEARFORMATTING_KEY, "Clear Formatting");
        captions.put(URL_KEY, "URL");
        captions.put(EMOJI_KEY, "Emoji");
        captions.put(ALIGNMENT_KEY, "Alignment");
        captions.put(ALIGNLEFT_KEY, "Align Left");
        captions.put(ALIGNCENTER_KEY, "Align Center");
        captions.put(ALIGNRIGHT_KEY, "Align Right");
        captions.put(INDENTPARENT_KEY, "Indent");
        captions.put(INDENT_KEY, "Increase Indent");
        captions.put(UNDENT_KEY, "Decrease Indent");
        captions.put(DIVIDER_KEY, "Divider");
        captions.put(UNDO_KEY, "Undo");
        captions.put(REDO_KEY, "Redo");
        captions.put(AUTOMATIC_CAPTIONKEY, "Automatic");
        captions.put(NOHIGHLIGHT_CAPTIONKEY, "No Highlight");
        return captions;
    }

    /**
     * Creates the default table on first use. A key not in the table is shown as itself, so "xyz"
     * displays as "xyz".
     */
    private static String getCaption(String key)
    {
        if (_captions == null)
        {
            _captions = createDefaultCaptions();
        }

        return NativeDictionaryUtility.containsKey(_captions, key)
                ? (String) _captions.get(key) : key;
    }

    /**
     * Tooltips reuse the caption text, so registerCaptions changes both.
     */
    private static String getToolTip(String key)
    {
        return getCaption(key);
    }

    /**
     * Mirrors the editor's selection onto the items. It sets check state for text styles, sizes,
     * paragraph styles, lists, link and alignment, icon colors for the two color tools, and
     * enabled state for link, undo and redo. Every key it touches must already be in _itemsByKey,
     * and the suspend and resume calls wrap all the changes so layout runs once at the end.
     */
    public void updateToolbar()
    {
        _toolbar.suspendResize(); // batch up UI changes

        CPRichTextSelectionState selectionState = _editor
                .getSelectionState();

        initStateChecked(BOLD_KEY, selectionState.getBold());
        initStateChecked(ITALIC_KEY, selectionState.getItalic());
        initStateChecked(UNDERLINE_KEY, selectionState.getUnderline());
        initStateChecked(STRIKETHROUGH_KEY, selectionState.getStrikeThrough());
        initIconColor(FONTCOLOR_KEY, selectionState.getForeColorAsString(),
                _editor.getTextColor());
        initIconColor(HIGHLIGHT_KEY, selectionState.getBackColorAsString(),
                _editor.getBackgroundColor());

        RichTextRelativeFontSize relativeFontSize = selectionState
                .getRelativeSize();
        initStateChecked(FONTSIZESMALL_KEY,
                relativeFontSize == RichTextRelativeFontSize.SMALL);
        initStateChecked(FONTSIZEMEDIUM_KEY,
                relativeFontSize == RichTextRelativeFontSize.MEDIUM);
        initStateChecked(FONTSIZELARGE_KEY,
                relativeFontSize == RichTextRelativeFontSize.LARGE);

        ParagraphStyle paragraphStyle = selectionState.getFontStyle();

        initStateChecked(HEADING1_KEY,
                paragraphStyle == ParagraphStyle.HEADING1);
        initStateChecked(HEADING2_KEY,
                paragraphStyle == ParagraphStyle.HEADING2);
        initStateChecked(HEADING3_KEY,
                paragraphStyle == ParagraphStyle.HEADING3);
        initStateChecked(MONOSPACE_KEY,
                paragraphStyle == ParagraphStyle.MONOSPACED);
        initStateChecked(PARAGRAPH_KEY,
                paragraphStyle == ParagraphStyle.PARAGRAPH);

        initStateChecked(ORDEREDLIST_KEY, selectionState.getIsNumberList());
        initStateChecked(UNORDEREDLIST_KEY, selectionState.getIsBulletList());
        initStateChecked(URL_KEY, selectionState.getHasUrl());
        // The link stays disabled without a registered URL block, even when the selection allows
        // editing.
        this.initIsEnabled(URL_KEY,
                selectionState.getCanEditUrl() && _showUrlBlock != null);

        int alignment = selectionState.getAlignment();
        initStateChecked(ALIGNLEFT_KEY,
                alignment == 3);
        initStateChecked(ALIGNCENTER_KEY,
                alignment == 17);
        initStateChecked(ALIGNRIGHT_KEY,
                alignment == 5);

        initIsEnabled(UNDO_KEY, selectionState.getCanUndo());
        initIsEnabled(REDO_KEY, selectionState.getCanRedo());

        _toolbar.resumeResize(); // render all the resize changes
    }

    /**
     * setIsSelected runs only when the state differs, so an update with an unchanged selection
     * leaves the item untouched. The key must name a state item.
     */
    private void initStateChecked(String key, boolean isChecked)
    {
        CPToolbarStateItem item = (CPToolbarStateItem) _itemsByKey.get(key);
        if (item.getIsSelected() != isChecked)
        {
            item.setIsSelected(isChecked);
        }
    }

    /**
     * The enabled flag is stored inverted as the item's disabled flag. The key must be registered,
     * as no null check is made.
     */
    private void initIsEnabled(String key, boolean isEnabled)
    {
        ((CPToolbarBaseItem) _itemsByKey.get(key)).setIsDisabled(!isEnabled);
    }

    /**
     * The key must be registered, because the lookup result is used without a null check.
     */
    private void initIsHidden(String key, boolean isHidden)
    {
        ((CPToolbarBaseItem) _itemsByKey.get(key)).setIsHidden(isHidden);
    }

    /**
     * Valid only for drop-down keys, since the entry is cast to CPToolbarDropDownItem.
     */
    private void initPopupPosition(String key)
    {
        ((CPToolbarDropDownItem) _itemsByKey.get(key))
        .setPopupPosition(getPopupPosition());
    }

    /**
     * Resolves a stored color name to an int for the item's icon. An empty name leaves 0. A name
     * that getNamedColorIndex finds picks that palette entry, so index 2 gives
     * getPaletteColors()[2]. Otherwise parseWebColor is tried, and its color is used when the name
     * parses.
     */
    private void initIconColor(String key, String textColor,
            int defaultTextColor)
    {
        CPToolbarBaseItem item = (CPToolbarBaseItem) _itemsByKey
                .get(key);

        int colorValue = 0;
        if (!CPStringUtility.isNullOrEmpty(textColor))
        {
            // see if we stored a palette color by the color enum index.
            int colorIndex = RichTextDocumentUtilities
                    .getNamedColorIndex(textColor);
            if (colorIndex >= 0)
            {
                int[] colors = ThemeManager.theme().getPaletteColors();
                colorValue = colors[colorIndex];
            }
            else
            {
                CPThemeColor textThemeColor = RichTextDocumentUtilities
                        .parseWebColor(textColor);
                if (textThemeColor != null)
                {
                    colorValue = textThemeColor.getColor();
                }
            }
        }

        // A resolved value of 0 counts as unset and is replaced by the editor's default color,
        // converted from native form.
        if (colorValue == 0) // if nothing is set we show the default color
        {
            colorValue = NativeColorUtility
                    .convertNativeColorToInt(defaultTextColor);
        }

        item.setIconColor(colorValue);
    }

    /**
     * Unloads the inner toolbar, closes any popup still open by its id, and only then lets the
     * base class unload.
     */
    @Override
    public void unload()
    {
        if (_toolbar != null)
        {
            _toolbar.unload();
        }

        if (!CPStringUtility.isNullOrEmpty(_emojiPopupId))
        {
            CPPopupManager.closePopup(_emojiPopupId, false);
        }

        if (!CPStringUtility.isNullOrEmpty(_colorPickerPopupId))
        {
            CPPopupManager.closePopup(_colorPickerPopupId, false);
        }

        super.unload();
    }
}
