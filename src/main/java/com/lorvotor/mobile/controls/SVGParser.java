/*
 * Turns SVG markup text into a tree of SVGNode objects by scanning it one character at a time. The
 * public parse finds the first start tag named svg and builds an SVGRoot from its attributes.
 * Unless that tag is self-closing, it hands the rest of the text to the private recursive parse,
 * which builds each known child element and descends into its content. processNode creates the
 * node for a tag and splits its attribute text into name/value pairs for setAttribute.
 * setAttribute uses the small helpers at the end to turn values into numbers, rects, transforms,
 * brushes and pen settings. All methods are static and keep no state between calls.
 */
package com.lorvotor.mobile.controls;

/**
 The parser for the SVG data.
 */
class SVGParser
{
    /**
     The parse method. This will find and parse the top-level SVG element.

     @param data
     The SVG data.

     @return the root element of the parsed SVG data.
     */
    public static SVGNode parse(String data)
    {
        // open is true while the characters after a '<' are being read as the tag name. tag
        // collects that name, and attrs collects the text after it up to the tag's end.
        boolean open = false;
        String tag = "";
        String attrs = "";

        for (int i = 0; i < data.length(); i++)
        {
            char c = data.charAt(i);
            // A '<' clears attrs but not tag. tag is emptied only when a finished tag turns out
            // not to be svg, which lets the next name start empty.
            if (c == '<')
            {
                open = true;
                attrs = "";
            }
            else if (open)
            {
                // A space or '>' ends the tag name, and the ending space itself is dropped. For
                // '>' the index steps back, so the loop's increment rereads the same '>' with open
                // false and the end-of-tag check below handles it. Example: for <svg width="10">
                // the name is svg and attrs becomes width="10".
                if (c == ' ' || c == '>')
                {
                    // we're done parsing the tag.
                    if (c == '>')
                        i--;

                    open = false;
                }
                else
                {
                    // we're still parsing the tag.
                    tag += c;
                }
            }
            else
            {
                // check if we've found the svg tag. it should be the first and only
                // top level element because we parse for internal elements within
                // the parse method.
                if (data.charAt(i) == '>' || (data.charAt(i) == '/' && data.charAt(i + 1) == '>'))
                {
                    // A start tag ends at '>' or '/>'. Only a name of exactly svg is used; earlier
                    // tags such as an XML declaration are read and discarded. <svg /> matches, but
                    // <svg/> gives the name svg/, because '/' is not a name terminator, and it is
                    // skipped.
                    if (StringHelper.areEqual(tag, "svg"))
                    {
                        // The root is built from the attribute text collected after its name, and
                        // processNode gets no parent for it.
                        SVGRoot node = (SVGRoot)processNode(SVGNodeType.ROOT, null, attrs);
                        // Only a plain '>' means the root has content. For '/>' the root is
                        // returned with no children. ++i starts the child scan just past the '>',
                        // and the index the child scan returns is not used here.
                        if (data.charAt(i) == '>')
                        {
                            parse(data, ++i, node);
                        }

                        return node;
                    }
                    else
                    {
                        // reset and continue looking for the svg tag.
                        open = false;
                        tag = "";
                        attrs = "";
                    }
                }
                else
                {
                    attrs += c;
                }
            }
        }

        // Reached when no svg start tag is found, including for empty data.
        return null;
    }

    /**
     Parses the child elements of the parent starting at the given index.

     @return the index after the parent's closing tag, or -1 when the end of the data is reached.
     */
    private static int parse(String d, int i, SVGNode parent)
    {
        // tagOpenFound marks that a '<' has been seen and its tag is not finished yet.
        // parsingTagName marks that the name is still being read. Text between tags is skipped
        // because tagOpenFound is false there.
        boolean tagOpenFound = false;
        boolean parsingTagName = false;
        String tagName = "";
        String attrs = "";

        while (i < d.length())
        {
            char c = d.charAt(i);
            if (c == '<')
            {
                tagOpenFound = true;
                parsingTagName = true;
            }
            else if (tagOpenFound)
            {
                if (parsingTagName)
                {
                    // A '/' met while reading a tag name, as in '</', is taken as the parent's
                    // closing tag. The name after it is not read. Instead the index moves by the
                    // length of the closing name plus '>' for the parent's type, so it lands on
                    // the closing '>'. Example: with the '/' of </g> at index 40, i becomes 42,
                    // the '>'. The caller's loop then steps past it.
                    if (parent != null && c == '/')
                    {
                        // check if we've reached the end of the parent tag or its children.
                        switch (parent.getNodeType())
                        {
                            case LINE:
                            case RECT:
                            case PATH:
                                // rect, path and line all have four letters, so one skip of five
                                // characters serves all three.
                                i += "rect>".length();
                                return i;

                            case ROOT:
                                i += "svg>".length();
                                return i;

                            case GROUP:
                                i += "g>".length();
                                return i;

                            case CIRCLE:
                                i += "circle>".length();
                                return i;

                            case ELLIPSE:
                                i += "ellipse>".length();
                                return i;
                        }
                    }

                    // As in the public parse, a '>' is revisited (i-- here, then the loop's i++)
                    // so it reaches the end-of-tag branch with parsingTagName false.
                    if (c == ' ' || c == '>')
                    {
                        // we're done parsing the tag.
                        if (c == '>')
                            i--;

                        parsingTagName = false;
                    }
                    else
                    {
                        // we're still parsing the tag.
                        tagName += c;
                    }
                }
                else if (d.charAt(i) == '>' || (d.charAt(i) == '/' && d.charAt(i + 1) == '>'))
                {
                    // Names without a case below, such as defs, leave node null, and the element
                    // is skipped together with its content.
                    SVGNode node = null;

                    // we've got the tag, so go parse the appropriate type.
                    switch (tagName)
                    {
                        case "rect":
                            node = processNode(SVGNodeType.RECT, parent, attrs);
                            break;
                        case "path":
                            node = processNode(SVGNodeType.PATH, parent, attrs);
                            break;
                        case "g":
                            node = processNode(SVGNodeType.GROUP, parent, attrs);
                            break;
                        case "line":
                            node = processNode(SVGNodeType.LINE, parent, attrs);
                            break;
                        case "circle":
                            node = processNode(SVGNodeType.CIRCLE, parent, attrs);
                            break;
                        case "ellipse":
                            node = processNode(SVGNodeType.ELLIPSE, parent, attrs);
                            break;
                        case "svg":
                            node = processNode(SVGNodeType.ROOT, parent, attrs);
                            break;
                    }

                    if (node == null && d.charAt(i) == '/')
                    {
                        // A self-closing element has nothing inside it, so i only moves onto its
                        // '>'.
                        i++;
                    }
                    else if (node == null)
                    {
                        // For an unknown element with content, the text from its '>' onward is
                        // scanned until it ends with '/' + name + '>', and i stops on that closing
                        // '>'. i and startForward move together, so the assignment after the loop
                        // keeps the same value. The first match ends the skip, so everything
                        // inside, known shapes included, is dropped. Example: <defs><rect/></defs>
                        // stops on the '>' of </defs>. With no match, i reaches the end of the
                        // data and the call returns -1.
                        int startForward = i;
                        String line = "";
                        while (i < d.length())
                        {
                            line += d.charAt(i);
                            if (line.endsWith(StringHelper.add(StringHelper.add("/", tagName), ">")))
                                break;

                            i++;
                            startForward++;
                        }

                        i = startForward;
                    }
                    else
                    {
                        // A nested svg element is built by processNode without a parent, but it is
                        // still added to this parent's children here.
                        if (parent != null)
                        {
                            parent.getChildren().add(node);
                        }

                        // Only an element ending in '>' can have children. The recursive call
                        // scans from just after that '>' with the new node as parent. It returns
                        // the index of the node's closing '>', or -1 when the data ran out, which
                        // is passed straight up. For '/>' i stays on '/', and the '>' after it is
                        // later read with no tag open, so it does nothing.
                        if (d.charAt(i) == '>')
                        {
                            i++;
                            i = parse(d, i, node);
                            if (i == -1)
                                return -1;
                        }
                    }

                    // Resetting all four values readies the scan for the next '<'; tagName is not
                    // cleared anywhere else in this method.
                    tagOpenFound = false;
                    parsingTagName = false;
                    tagName = "";
                    attrs = "";
                }
                else
                {
                    // Everything after the name up to the end of the tag, spaces and quotes
                    // included, goes into attrs for processNode.
                    attrs += c;
                }
            }

            i++;
        }

        // -1 tells callers the data ended before this parent's closing tag was found.
        return -1;
    }

    /**
     * Creates the node object for the type, then walks the attribute text once and hands each
     * name/value pair to setAttribute. A ROOT node is built without the parent argument; the other
     * types receive it.
     */
    private static SVGNode processNode(SVGNodeType nodeType, SVGNode parent, String attrs)
    {
        SVGPresentationNode node = null;
        switch (nodeType)
        {
            case ROOT:
                node = new SVGRoot();
                break;
            case RECT:
                node = new SVGRect(parent);
                break;
            case LINE:
                node = new SVGLine(parent);
                break;
            case PATH:
                node = new SVGPath(parent);
                break;
            case GROUP:
                node = new SVGGroup(parent);
                break;
            case CIRCLE:
                node = new SVGCircle(parent);
                break;
            case ELLIPSE:
                node = new SVGEllipse(parent);
                break;
        }

        // parsingName stays true until '=' is seen. quoteFound is true between a value's opening
        // and closing double quotes, and only characters read then become the value. Example: for
        // width="10" height="20", the space after the first closing quote sends (width, 10), and
        // the final closing quote sends (height, 20).
        boolean parsingName = true;
        String attrName = "";
        String attrValue = "";
        boolean quoteFound = false;

        for (int i = 0; i < attrs.length(); i++)
        {
            if (attrs.charAt(i) == '=')
            {
                parsingName = false;
            }
            else if (attrs.charAt(i) == '"')
            {
                // A closing quote that is the last character must set the attribute itself,
                // because no later space or end-of-text check runs after it.
                if (quoteFound && i == attrs.length() - 1)
                {
                    // closing quote at the very end of the attributes.
                    setAttribute(node, attrName, attrValue);
                    quoteFound = false;
                    parsingName = true;
                    attrName = "";
                    attrValue = "";
                }
                else
                {
                    quoteFound = quoteFound == false;
                }
            }
            else if (parsingName == false && quoteFound == false && (attrs.charAt(i) == ' ' || i == attrs.length() - 1))
            {
                // A space outside quotes after '=' ends the pair, as in the space before '/>' of
                // <rect x="1" />. Reaching the last character of the text does the same.
                setAttribute(node, attrName, attrValue);

                parsingName = true;
                quoteFound = false;
                attrName = "";
                attrValue = "";
            }
            else
            {
                // Quote and '=' characters never reach here, so neither the name nor the value
                // keeps them.
                if (parsingName)
                {
                    attrName += attrs.charAt(i);
                }
                if (quoteFound)
                {
                    attrValue += attrs.charAt(i);
                }
            }
        }

        // The node is returned even when the attribute text was empty or held no pairs.
        return node;
    }

    /**
     Assigns the attribute value to the an existing node object based on the type.

     @param node
     The node to which the attribute and value should be assigned.

     @param attrName
     The name of the attribute

     @param attrValue
     The value of the attribute.
     */
    private static void setAttribute(SVGNode node, String attrName, String attrValue)
    {
        // These first items apply to all node types:
        switch (attrName)
        {
            case "id":
                node.setID(attrValue);
                break;
            case "class":
                node.setClasses(attrValue);
                break;
            case "transform":
                // The transform text becomes a TransformGroup through parseTransform.
                node.setTransform(parseTransform(attrValue));
                break;
        }

        // After the common attributes, at most one of the type-specific blocks below runs, chosen
        // by the node's type. Names that match no case in any block are ignored.
        if (node.getNodeType() == SVGNodeType.ROOT)
        {
            // Set document level items (width, height, viewBox, etc.)
            SVGRoot root = (SVGRoot) node;

            switch (attrName)
            {
                case "width":
                    // Values go through parseDouble, so "100px" and "100%" both give 100.0.
                    root.setWidth(parseDouble(attrValue));
                    break;
                case "height":
                    root.setHeight(parseDouble(attrValue));
                    break;
                case "viewBox":
                    root.setViewBox(parseRect(attrValue));
                    break;
            }
        }
        else if (node.getNodeType() == SVGNodeType.PATH)
        {
            // Set the path data:
            SVGPath path = (SVGPath) node;

            switch (attrName)
            {
                case "d":
                    path.setData(Geometry.parse(attrValue));
                    break;
            }
        }
        else if (node.getNodeType() == SVGNodeType.RECT)
        {
            SVGRect rect = (SVGRect) node;

            switch (attrName)
            {
                case "width":
                    rect.setWidth(parseDouble(attrValue));
                    break;
                case "height":
                    rect.setHeight(parseDouble(attrValue));
                    break;
                case "rx":
                    rect.setRX(parseDouble(attrValue));
                    break;
                case "ry":
                    rect.setRY(parseDouble(attrValue));
                    break;
            }
        }
        else if (node.getNodeType() == SVGNodeType.LINE)
        {
            SVGLine line = (SVGLine) node;

            switch (attrName)
            {
                case "x1":
                    line.setX1(parseDouble(attrValue));
                    break;
                case "y1":
                    line.setY1(parseDouble(attrValue));
                    break;
                case "x2":
                    line.setX2(parseDouble(attrValue));
                    break;
                case "y2":
                    line.setY2(parseDouble(attrValue));
                    break;
            }
        }
        else if (node.getNodeType() == SVGNodeType.ELLIPSE || node.getNodeType() == SVGNodeType.CIRCLE)
        {
            // Circle nodes take this cast as well. r sets both radii to the same value, while rx
            // and ry set one each. Attributes are applied in text order, so an rx after r
            // overrides r for that axis.
            SVGEllipse ellipse = (SVGEllipse) node;

            switch (attrName)
            {
                case "cx":
                    ellipse.setCenterX(parseDouble(attrValue));
                    break;
                case "cy":
                    ellipse.setCenterY(parseDouble(attrValue));
                    break;
                case "r":
                    ellipse.setRadiusX(parseDouble(attrValue));
                    ellipse.setRadiusY(parseDouble(attrValue));
                    break;
                case "rx":
                    ellipse.setRadiusX(parseDouble(attrValue));
                    break;
                case "ry":
                    ellipse.setRadiusY(parseDouble(attrValue));
                    break;
            }
        }

        // These node types are shapes, so we can set the stroke, fill, etc. of the fill
        if (node.isPresentationNode())
        {
            SVGPresentationNode shape = (SVGPresentationNode)node;

            switch (attrName)
            {
                case "opacity":
                    // The three opacity attributes are read with Double.parseDouble directly and
                    // take plain numbers such as 0.5. The other numeric ones go through the
                    // parseDouble helper.
                    shape.setOpacity(Double.parseDouble(attrValue));
                    break;
                case "stroke":
                    shape.setStroke(parseBrush(attrValue));
                    break;
                case "stroke-width":
                    shape.setStrokeThickness(parseDouble(attrValue));
                    break;
                case "fill":
                    shape.setFill(parseBrush(attrValue));
                    break;
                case "fill-opacity":
                    shape.setFillOpacity(Double.parseDouble(attrValue));
                    break;
                case "stroke-opacity":
                    shape.setStrokeOpacity(Double.parseDouble(attrValue));
                    break;
                case "stroke-linecap":
                    shape.setStrokeLineCap(parseLineCap(attrValue));
                    break;
                case "stroke-linejoin":
                    shape.setStrokeLineJoin(parseLineJoin(attrValue));
                    break;
                case "stroke-miterlimit":
                    shape.setStrokeMiterLimit(parseDouble(attrValue));
                    break;
                case "stroke-dasharray":
                    shape.setStrokeDashArray(parseDashArray(attrValue));
                    break;
            }
        }
    }

    /**
     Convenience method to have numeric strings with numbers in value units parsed consistently.

     @param value
     The string value that will be parsed.

     @return the double value.
     */
    private static double parseDouble(String value)
    {
        // Every "px" and "%" is removed before parsing, so "50%" gives 50.0, not 0.5, and " 12px"
        // gives 12.0, since Double.parseDouble ignores surrounding whitespace. Other units, or an
        // empty string, make it throw NumberFormatException.
        return Double.parseDouble(value.replace("px", "").replace("%", ""));
    }

    /**
     Parse a rectangular area from the string. This is used for the viewBox attribute.

     @param value
     The value for the rect.

     @return the rect.
     */
    private static Rect parseRect(String value)
    {
        Rect rect = new Rect();

        // The value is split on spaces, and the number of parts decides how the four fields are
        // filled. One value fills all four. Two give x = y = first and width = height = second.
        // Three give x, y and width = height = third. Four or more use the first four in order,
        // e.g. "0 0 100 50" gives x 0, y 0, width 100, height 50.
        String[] values = StringHelper.split(value, ' ');
        if (values.length == 1)
        {
            double lengthVal = parseDouble(values[0]);

            rect.setX(lengthVal);
            rect.setY(lengthVal);

            rect.setWidth(lengthVal);
            rect.setHeight(lengthVal);
        }
        else if (values.length == 2)
        {
            rect.setX(parseDouble(values[0]));
            rect.setY(rect._x);

            rect.setWidth(parseDouble(values[1]));
            rect.setHeight(rect._width);
        }
        else if (values.length == 3)
        {
            rect.setX(parseDouble(values[0]));
            rect.setY(parseDouble(values[1]));

            rect.setWidth(parseDouble(values[2]));
            rect.setHeight(rect._width);
        }
        else
        {
            rect.setX(parseDouble(values[0]));
            rect.setY(parseDouble(values[1]));

            rect.setWidth(parseDouble(values[2]));
            rect.setHeight(parseDouble(values[3]));
        }

        return rect;
    }

    /**
     Parses the value into a group of transforms.

     @param value
     The data in the transform attribute that will actually be read

     @return The transform group representation of the attribute.
     */
    private static Transform parseTransform(String value)
    {
        // Splitting at each ')' leaves one function name and its arguments per part, without the
        // closing parenthesis. Example: "translate(10,20) scale(2)" gives "translate(10,20" and "
        // scale(2", and the leading space is trimmed in the loop. Parts starting with none of the
        // four names, such as skewX, are ignored.
        String[] transforms = StringHelper.split(value, ')');

        TransformGroup group = new TransformGroup();

        for (int i = 0; i < transforms.length; i++)
        {
            transforms[i] = StringHelper.trimStart(transforms[i]);
            if (transforms[i].startsWith("rotate"))
            {
                String[] values = null;
                // Arguments are split on commas if the part has any, otherwise on spaces.
                // Double.parseDouble ignores surrounding whitespace, so "10, 20" still reads as 10
                // and 20.
                if (transforms[i].contains(","))
                    values = StringHelper.split(transforms[i].replace("rotate(", ""), ',');
                else
                    values = StringHelper.split(transforms[i].replace("rotate(", ""), ' ');

                RotateTransform transform = new RotateTransform();
                transform.setAngle(Double.parseDouble(values[0]));
                // A center is read only when more than one argument is given, and then two more
                // are needed: rotate(45 10 20) sets angle 45 and center (10, 20).
                if (values.length > 1)
                {
                    transform.setCenterX(Double.parseDouble(values[1]));
                    transform.setCenterY(Double.parseDouble(values[2]));
                }

                // Each transform is inserted at index 0, so the group holds them in reverse of the
                // written order; for translate(...) scale(...) the scale comes first.
                group.getChildren().insert(0, transform);
            }
            else if (transforms[i].startsWith("translate"))
            {
                String[] values = null;
                if (transforms[i].contains(","))
                    values = StringHelper.split(transforms[i].replace("translate(", ""), ',');
                else
                    values = StringHelper.split(transforms[i].replace("translate(", ""), ' ');

                TranslateTransform transform = new TranslateTransform();
                transform.setX(Double.parseDouble(values[0]));
                // With one argument only X is set, and Y keeps the value the new
                // TranslateTransform starts with.
                if (values.length > 1)
                    transform.setY(Double.parseDouble(values[1]));

                group.getChildren().insert(0, transform);
            }
            else if (transforms[i].startsWith("scale"))
            {
                String[] values = null;
                if (transforms[i].contains(","))
                    values = StringHelper.split(transforms[i].replace("scale(", ""), ',');
                else
                    values = StringHelper.split(transforms[i].replace("scale(", ""), ' ');

                ScaleTransform transform = new ScaleTransform();
                // One argument scales both axes equally; with any other count neither scale is
                // set.
                if (values.length == 1)
                {
                    transform.setScaleX(Double.parseDouble(values[0]));
                    transform.setScaleY(transform.getScaleX());
                }
                else if (values.length == 2)
                {
                    transform.setScaleX(Double.parseDouble(values[0]));
                    transform.setScaleY(Double.parseDouble(values[1]));
                }

                group.getChildren().insert(0, transform);
            }
            else if (transforms[i].startsWith("matrix"))
            {
                String[] values = null;
                if (transforms[i].contains(","))
                    values = StringHelper.split(transforms[i].replace("matrix(", ""), ',');
                else
                    values = StringHelper.split(transforms[i].replace("matrix(", ""), ' ');

                MatrixTransform transform = new MatrixTransform();

                // matrix(a b c d e f) maps in order to M11, M12, M21, M22, OffsetX and OffsetY,
                // and all six values are required.
                Matrix matrix = new Matrix();
                matrix.setM11(Double.parseDouble(values[0]));
                matrix.setM12(Double.parseDouble(values[1]));
                matrix.setM21(Double.parseDouble(values[2]));
                matrix.setM22(Double.parseDouble(values[3]));
                matrix.setOffsetX(Double.parseDouble(values[4]));
                matrix.setOffsetY(Double.parseDouble(values[5]));

                transform.setMatrix(matrix);

                group.getChildren().insert(0, transform);
            }
        }

        return group;
    }

    private static SVGBrush parseBrush(String value)
    {
        SVGBrush brush = new SVGBrush();

        // Only the exact strings none and inherits get their own brush types. Any other value,
        // such as #ff0000 or red, is passed unchanged to the fill of a new Brush, with type
        // SPECIFIED.
        if (StringHelper.areEqual(value, "none"))
        {
            brush.setBrushType(SVGBrushType.NONE);
        }
        else if (StringHelper.areEqual(value, "inherits"))
        {
            brush.setBrushType(SVGBrushType.INHERITS);
        }
        else
        {
            brush.setBrushType(SVGBrushType.SPECIFIED);
            Brush realBrush = new Brush();
            realBrush.setFill(value);
            brush.setBrush(realBrush);
        }

        return brush;
    }

    /**
     Parses a the stroke-linecap into the pen line cap enum.

     @param value
     The stroke-linecap attribute value.

     @return The pen line cap
     */
    private static PenLineCap parseLineCap(String value)
    {
        // Only round and square are matched; butt and any other value give FLAT.
        switch (value)
        {
            case "round":
                return PenLineCap.ROUND;
            case "square":
                return PenLineCap.SQUARE;
            default:
                return PenLineCap.FLAT;
        }
    }

    /**
     Parses a the stroke-linejoin into the pen line join enum.

     @param value
     The stroke-linejoin attribute value.

     @return The pen line join
     */
    private static PenLineJoin parseLineJoin(String value)
    {
        // Only round and bevel are matched; miter and any other value give MITER.
        switch (value)
        {
            case "round":
                return PenLineJoin.ROUND;
            case "bevel":
                return PenLineJoin.BEVEL;
            default:
                return PenLineJoin.MITER;
        }
    }

    /**
     Parses a the stroke-dasharray into a vector of units we can use with stroke dash arrays.

     @param value
     The stroke-dasharray attribute value.

     @return The array of dashes.
     */
    private static double[] parseDashArray(String value)
    {
        // The result has one entry per space-separated part, read with Double.parseDouble, so "5
        // 3" gives {5.0, 3.0}. px and % are not removed here as they are in parseDouble.
        String[] parsed = StringHelper.split(value, ' ');
        double[] dashes = new double[parsed.length];
        for (int i = 0; i < parsed.length; i++)
        {
            dashes[i] = Double.parseDouble(parsed[i]);
        }

        return dashes;
    }
}
