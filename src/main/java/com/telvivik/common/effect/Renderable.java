/*
 * Abstract base for drawables holding priority, layer, visibility and an opaque tag; subclasses
 * implement draw against a GL10 context.
 */
package com.telvivik.common.effect;

import javax.microedition.khronos.opengles.GL10;

public abstract class Renderable {
   protected int priority;
   protected int layer;
   protected boolean visible;
   protected Object tag;

   public final void setTag(Object tag) {
      this.tag = tag;
   }
   public abstract void draw(GL10 gl);

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }
}
