// Small working replacement for svg-android's SVGParser (com.larvalabs.svgandroid), which no public
// registry serves. It draws rect, circle, ellipse, line, polyline, polygon and path (M L H V C Q Z,
// absolute and relative) with fill, stroke and stroke-width taken from attributes or style.
package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {
    private static final Pattern TOKEN =
            Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?|[A-Za-z]");

    public static SVG getSVGFromResource(Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            Picture picture = new Picture();
            Canvas canvas = null;
            RectF limits = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getName().equals("svg")) {
                    List<String> viewBox = tokens(parser.getAttributeValue(null, "viewBox"));
                    float width = number(parser, "width", viewBox.size() == 4 ? Float.parseFloat(viewBox.get(2)) : 0);
                    float height = number(parser, "height", viewBox.size() == 4 ? Float.parseFloat(viewBox.get(3)) : 0);
                    canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
                    continue;
                }
                Path path = shape(parser);
                if (path == null || canvas == null) continue;
                draw(canvas, path, parser);
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                if (limits == null) limits = bounds;
                else limits.union(bounds);
            }
            picture.endRecording();
            return new SVG(picture, limits == null ? new RectF() : limits);
        } catch (Exception e) {
            // Parse failures are wrapped in a plain RuntimeException here, where svg-android
            // throws its own SVGParseException.
            throw new RuntimeException("Cannot parse SVG resource " + resId, e);
        }
    }

    private static Path shape(XmlPullParser p) {
        Path path = new Path();
        switch (p.getName()) {
            case "rect":
                path.addRect(number(p, "x", 0), number(p, "y", 0), number(p, "x", 0) + number(p, "width", 0),
                        number(p, "y", 0) + number(p, "height", 0), Path.Direction.CW);
                return path;
            case "circle":
                path.addCircle(number(p, "cx", 0), number(p, "cy", 0), number(p, "r", 0), Path.Direction.CW);
                return path;
            case "ellipse":
                float cx = number(p, "cx", 0), cy = number(p, "cy", 0), rx = number(p, "rx", 0), ry = number(p, "ry", 0);
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            case "line":
                path.moveTo(number(p, "x1", 0), number(p, "y1", 0));
                path.lineTo(number(p, "x2", 0), number(p, "y2", 0));
                return path;
            case "polyline":
            case "polygon":
                List<String> points = tokens(p.getAttributeValue(null, "points"));
                for (int i = 0; i + 1 < points.size(); i += 2) {
                    float x = Float.parseFloat(points.get(i)), y = Float.parseFloat(points.get(i + 1));
                    if (i == 0) path.moveTo(x, y);
                    else path.lineTo(x, y);
                }
                if (p.getName().equals("polygon")) path.close();
                return path;
            case "path":
                return pathData(tokens(p.getAttributeValue(null, "d")));
            default:
                // Elements other than the shapes above give null and draw nothing, so group
                // transforms and gradient fills, which svg-android applies, have no effect here.
                return null;
        }
    }

    private static Path pathData(List<String> t) {
        Path path = new Path();
        char cmd = 'M';
        float x = 0, y = 0, startX = 0, startY = 0;
        int i = 0;
        while (i < t.size()) {
            if (Character.isLetter(t.get(i).charAt(0))) {
                cmd = t.get(i++).charAt(0);
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                }
                continue;
            }
            boolean relative = Character.isLowerCase(cmd);
            float ox = relative ? x : 0, oy = relative ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + f(t, i++);
                    y = oy + f(t, i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a moveto are implicit linetos.
                    cmd = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + f(t, i++);
                    y = oy + f(t, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + f(t, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + f(t, i++);
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + f(t, i++), y1 = oy + f(t, i++), x2 = ox + f(t, i++), y2 = oy + f(t, i++);
                    x = ox + f(t, i++);
                    y = oy + f(t, i++);
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                }
                case 'Q': {
                    float x1 = ox + f(t, i++), y1 = oy + f(t, i++);
                    x = ox + f(t, i++);
                    y = oy + f(t, i++);
                    path.quadTo(x1, y1, x, y);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unsupported path command " + cmd);
            }
        }
        return path;
    }

    private static void draw(Canvas canvas, Path path, XmlPullParser p) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String fill = style(p, "fill");
        if (fill == null || !fill.equals("none")) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill == null ? Color.BLACK : color(fill));
            canvas.drawPath(path, paint);
        }
        String stroke = style(p, "stroke");
        if (stroke != null && !stroke.equals("none")) {
            String width = style(p, "stroke-width");
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color(stroke));
            paint.setStrokeWidth(width == null ? 1 : Float.parseFloat(width.replace("px", "")));
            canvas.drawPath(path, paint);
        }
    }

    /** A property from the style attribute, which wins over the presentation attribute. */
    private static String style(XmlPullParser p, String name) {
        String style = p.getAttributeValue(null, "style");
        if (style != null) {
            for (String declaration : style.split(";")) {
                String[] pair = declaration.split(":", 2);
                if (pair.length == 2 && pair[0].trim().equals(name)) return pair[1].trim();
            }
        }
        return p.getAttributeValue(null, name);
    }

    private static int color(String value) {
        if (value.length() == 4 && value.charAt(0) == '#') {
            value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
                    + value.charAt(3) + value.charAt(3);
        }
        return Color.parseColor(value);
    }

    private static float number(XmlPullParser p, String name, float fallback) {
        String value = p.getAttributeValue(null, name);
        return value == null ? fallback : Float.parseFloat(value.replace("px", "").trim());
    }

    private static float f(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        if (text == null) return tokens;
        Matcher m = TOKEN.matcher(text);
        while (m.find()) tokens.add(m.group());
        return tokens;
    }
}
