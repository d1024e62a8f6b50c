package com.example.demo_cloud_tagview;

public final class R {
    public static final class attr {
        public static final int lineMargin = 0x7f010164;
        public static final int tagMargin = 0x7f010165;
        public static final int textPaddingBottom = 0x7f010169;
        public static final int textPaddingLeft = 0x7f010166;
        public static final int textPaddingRight = 0x7f010167;
        public static final int textPaddingTop = 0x7f010168;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020161;
        public static final int ic_place_delete = 0x7f02018d;
    }
    public static final class id {
        public static final int tv_tag_item_contain = 0x7f0e0249;
        public static final int tv_tag_item_delete = 0x7f0e024a;
    }
    public static final class layout {
        public static final int tagview_item = 0x7f040115;
    }
    public static final class styleable {
        /**  Attributes that can be used with a TagView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TagView_lineMargin com.example.demo_cloud_tagview:lineMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #TagView_tagMargin com.example.demo_cloud_tagview:tagMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #TagView_textPaddingBottom com.example.demo_cloud_tagview:textPaddingBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #TagView_textPaddingLeft com.example.demo_cloud_tagview:textPaddingLeft}</code></td><td></td></tr>
           <tr><td><code>{@link #TagView_textPaddingRight com.example.demo_cloud_tagview:textPaddingRight}</code></td><td></td></tr>
           <tr><td><code>{@link #TagView_textPaddingTop com.example.demo_cloud_tagview:textPaddingTop}</code></td><td></td></tr>
           </table>
           @see #TagView_lineMargin
           @see #TagView_tagMargin
           @see #TagView_textPaddingBottom
           @see #TagView_textPaddingLeft
           @see #TagView_textPaddingRight
           @see #TagView_textPaddingTop
         */
        public static final int[] TagView = {
            0x7f010164, 0x7f010165, 0x7f010166, 0x7f010167,
            0x7f010168, 0x7f010169
        };
        /**
          <p>This symbol is the offset where the <code>com.example.demo_cloud_tagview.R.attr.lineMargin</code>
          attribute's value can be found in the {@link #TagView} array.
          @attr name com.example.demo_cloud_tagview:lineMargin
         */
        public static final int TagView_lineMargin = 0;
        /**
          <p>This symbol is the offset where the <code>com.example.demo_cloud_tagview.R.attr.tagMargin</code>
          attribute's value can be found in the {@link #TagView} array.
          @attr name com.example.demo_cloud_tagview:tagMargin
         */
        public static final int TagView_tagMargin = 1;
        /**
          <p>This symbol is the offset where the <code>com.example.demo_cloud_tagview.R.attr.textPaddingLeft</code>
          attribute's value can be found in the {@link #TagView} array.
          @attr name com.example.demo_cloud_tagview:textPaddingLeft
         */
        public static final int TagView_textPaddingLeft = 2;
        /**
          <p>This symbol is the offset where the <code>com.example.demo_cloud_tagview.R.attr.textPaddingRight</code>
          attribute's value can be found in the {@link #TagView} array.
          @attr name com.example.demo_cloud_tagview:textPaddingRight
         */
        public static final int TagView_textPaddingRight = 3;
        /**
          <p>This symbol is the offset where the <code>com.example.demo_cloud_tagview.R.attr.textPaddingTop</code>
          attribute's value can be found in the {@link #TagView} array.
          @attr name com.example.demo_cloud_tagview:textPaddingTop
         */
        public static final int TagView_textPaddingTop = 4;
        /**
          <p>This symbol is the offset where the <code>com.example.demo_cloud_tagview.R.attr.textPaddingBottom</code>
          attribute's value can be found in the {@link #TagView} array.
          @attr name com.example.demo_cloud_tagview:textPaddingBottom
         */
        public static final int TagView_textPaddingBottom = 5;
    };
}
