/*
 * Describes one menu node, with its child nodes, and turns the tree into nested menu markup.
 * toPlain walks the children depth-first and passes the same builder down so remote icons resolve
 * at every level. A leaf is written only when it has a method. A node with children is always
 * written as an open and close element, even if every child turned out empty.
 */
package com.bratalin.extjs.auto.builder.bean;

import com.bratalin.extjs.auto.BrataLinExtJsBuilder;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.utils.FastStringUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuInfo {
    private String title;
    private String method;
    private String icon;
    private String index;
    private String color;
    /**
     * Starts as an empty list, so toPlain can test isEmpty without a null check; setChildren(null)
     * would make that test throw.
     */
    private List<MenuInfo> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public MenuInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public MenuInfo setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public MenuInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public List<MenuInfo> getChildren() {
        return children;
    }

    public MenuInfo setChildren(List<MenuInfo> children) {
        this.children = children;
        return this;
    }

    public String getIndex() {
        return index;
    }

    public MenuInfo setIndex(String index) {
        this.index = index;
        return this;
    }

    public String getColor() {
        return color;
    }

    public MenuInfo setColor(String color) {
        this.color = color;
        return this;
    }

    public String toPlain() {
        return toPlain(null);
    }

    /**
     * The builder is optional; with null, http and https icon URLs are written unchanged. Example:
     * a leaf with title "A" and method "m" gives <menu text="A"  method="m"  />, with double
     * spaces because each attribute carries its own leading and trailing space.
     */
    public String toPlain(BrataLinExtJsBuilder brataLinBuilder) {
        StringBuilder builder = new StringBuilder("<menu");
        builder.append(" text=\"" + BaseBuilder.escapeXml(title) + "\" ");

        if (FastStringUtils.isNotEmpty(index)) {
            builder.append(" index=\"" + BaseBuilder.escapeXml(index) + "\" ");
        }
        if (FastStringUtils.isNotEmpty(icon)) {
            // Remote icons are converted only when a builder is given; buildUrlIcon may return
            // null, and then the URL is kept.
            if (brataLinBuilder != null && (icon.startsWith("http://") || icon.startsWith("https://"))) {
                WebResourceInfo iconResource = brataLinBuilder.buildUrlIcon(icon);
                if (iconResource != null) {
                    // This overwrites the stored icon field, so later calls and getIcon see the
                    // local web path instead of the URL.
                    icon = iconResource.getWebPath();
                }
            }
            builder.append(" icon=\"" + BaseBuilder.escapeXml(icon) + "\" ");
        }
        if (FastStringUtils.isNotEmpty(color)) {
            builder.append(" color=\"" + BaseBuilder.escapeXml(color) + "\" ");
        }
        // Only a leaf gets a method attribute; on a node with children the method is ignored.
        if (FastStringUtils.isNotEmpty(method) && children.isEmpty()) {
            builder.append(" method=\"" + BaseBuilder.escapeXml(method) + "\" ");
        }
        if (children.isEmpty()) {
            // A leaf without a method returns an empty string rather than a self-closing tag, and
            // the parent drops it in the loop below.
            if (FastStringUtils.isEmpty(method)) {
                return "";
            }
            builder.append(" />");
        } else {
            builder.append(" >");
            for (MenuInfo child : children) {
                String childPlain = child.toPlain(brataLinBuilder);
                // Skips children that produced nothing, such as leaves without a method.
                if (FastStringUtils.isNotEmpty(childPlain)) {
                    builder.append(childPlain);
                }
            }
            builder.append(" </menu>");
        }
        return builder.toString();
    }
}
