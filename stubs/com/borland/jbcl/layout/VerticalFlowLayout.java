/*
 * Stand-in for JBuilder's com.borland.jbcl.layout.VerticalFlowLayout, which no package registry
 * serves. A small working replacement written for this project: it lays the components of a
 * container out from top to bottom, with the members the frames call.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager, java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/** 0: top, 1: middle, 2: bottom (FlowLayout's LEFT, CENTER, RIGHT). */
	private int alignment = FlowLayout.LEFT;
	private int hgap = 5;
	private int vgap = 5;
	private boolean horizontalFill = true;
	private boolean verticalFill = false;

	public void setAlignment(int alignment) { this.alignment = alignment; }
	public void setHgap(int hgap) { this.hgap = hgap; }
	public void setVgap(int vgap) { this.vgap = vgap; }
	public void setHorizontalFill(boolean fill) { horizontalFill = fill; }
	public void setVerticalFill(boolean fill) { verticalFill = fill; }

	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}

	private Dimension size(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int w = 0, h = 0;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible()) continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height + vgap;
			}
			Insets in = parent.getInsets();
			return new Dimension(w + 2 * hgap + in.left + in.right, h + vgap + in.top + in.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container parent) { return size(parent, true); }
	public Dimension minimumLayoutSize(Container parent) { return size(parent, false); }

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right - 2 * hgap;
			int height = parent.getHeight() - in.top - in.bottom;
			int used = preferredLayoutSize(parent).height - in.top - in.bottom;
			int y = in.top + vgap;
			if (!verticalFill && used < height) {
				if (alignment == 1) y += (height - used) / 2;
				else if (alignment == 2) y += height - used;
			}
			Component[] comps = parent.getComponents();
			Component last = null;
			for (Component c : comps) if (c.isVisible()) last = c;
			for (Component c : comps) {
				if (!c.isVisible()) continue;
				Dimension d = c.getPreferredSize();
				int w = horizontalFill ? width : Math.min(d.width, width);
				int h = d.height;
				// With vertical fill the last component takes the height that is left.
				if (verticalFill && c == last) h = Math.max(h, in.top + height - vgap - y);
				c.setBounds(in.left + hgap, y, w, h);
				y += h + vgap;
			}
		}
	}
}
