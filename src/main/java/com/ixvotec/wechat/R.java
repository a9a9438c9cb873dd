package com.ixvotec.wechat;

public final class R {
    public static final class anim {
        public static final int com_ixvotec_loading_anim = 0x7f04000a;
    }
    public static final class attr {
        /**  轮廓默认背景颜色 
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
                                "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int cardBackgroundColor = 0x7f0100a1;
        /**  轮廓圆角半径 
         */
        public static final int cardCornerRadius = 0x7f0100a2;
        /**  轮廓暗影 
         */
        public static final int cardElevation = 0x7f0100a3;
        /**  轮廓最大暗影 
         */
        public static final int cardMaxElevation = 0x7f0100a4;
        /**  是否应该在旧版平台上添加轮廓的 padding ，以防止内容与轮廓边缘重叠 
         */
        public static final int cardPreventCornerOverlap = 0x7f0100a6;
        /**  是否应该在旧版平台上添加背景的 padding ，以防止边缘重叠 
         */
        public static final int cardUseCompatPadding = 0x7f0100a5;
        /**  内部内容的 padding (left,right,top,bottom) 
         */
        public static final int contentPadding = 0x7f0100a7;
        /**  内部内容的 padding (bottom) 
         */
        public static final int contentPaddingBottom = 0x7f0100ab;
        /**  内部内容的 padding (left) 
         */
        public static final int contentPaddingLeft = 0x7f0100a8;
        /**  内部内容的 padding (right) 
         */
        public static final int contentPaddingRight = 0x7f0100a9;
        /**  内部内容的 padding (top) 
         */
        public static final int contentPaddingTop = 0x7f0100aa;
    }
    public static final class color {
        public static final int cardview_dark_background = 0x7f0a001e;
        public static final int cardview_light_background = 0x7f0a001f;
        public static final int cardview_shadow_end_color = 0x7f0a0020;
        public static final int cardview_shadow_start_color = 0x7f0a0021;
    }
    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f060050;
        public static final int cardview_default_elevation = 0x7f060051;
        public static final int cardview_default_radius = 0x7f060052;
    }
    public static final class drawable {
        public static final int com_ixvotec_loading = 0x7f020063;
        public static final int com_ixvotec_loading_bg = 0x7f020064;
    }
    public static final class id {
        public static final int img_loading = 0x7f0b007e;
    }
    public static final class layout {
        public static final int com_ixvotec_dialog_loading = 0x7f030020;
    }
    public static final class string {
        public static final int app_not_found = 0x7f050078;
        public static final int auth_failed = 0x7f050079;
        public static final int cancel_auth = 0x7f05007a;
        public static final int checked_not_login = 0x7f05007b;
        public static final int data_error = 0x7f05007c;
        public static final int denied_permission = 0x7f05007e;
        public static final int login_timeout = 0x7f050090;
        public static final int network_error = 0x7f050092;
        public static final int parse_json_error = 0x7f050093;
        public static final int please_login = 0x7f050094;
        public static final int share_fb_have_no_network = 0x7f050096;
        public static final int share_title = 0x7f050097;
        public static final int wechat_not_install = 0x7f050098;
    }
    public static final class style {
        public static final int CardView = 0x7f07009d;
        public static final int CardView_Dark = 0x7f0700d3;
        public static final int CardView_Light = 0x7f0700d4;
        public static final int Theme_Dialog = 0x7f070126;
        public static final int dialog = 0x7f070181;
    }
    public static final class styleable {
        /** Attributes that can be used with a CardView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td> 轮廓默认背景颜色 </td></tr>
           <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td> 轮廓圆角半径 </td></tr>
           <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td> 轮廓暗影 </td></tr>
           <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td> 轮廓最大暗影 </td></tr>
           <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td> 是否应该在旧版平台上添加轮廓的 padding ，以防止内容与轮廓边缘重叠 </td></tr>
           <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td> 是否应该在旧版平台上添加背景的 padding ，以防止边缘重叠 </td></tr>
           <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td> 内部内容的 padding (left,right,top,bottom) </td></tr>
           <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td> 内部内容的 padding (bottom) </td></tr>
           <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td> 内部内容的 padding (left) </td></tr>
           <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td> 内部内容的 padding (right) </td></tr>
           <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td> 内部内容的 padding (top) </td></tr>
           </table>
           @see #CardView_cardBackgroundColor
           @see #CardView_cardCornerRadius
           @see #CardView_cardElevation
           @see #CardView_cardMaxElevation
           @see #CardView_cardPreventCornerOverlap
           @see #CardView_cardUseCompatPadding
           @see #CardView_contentPadding
           @see #CardView_contentPaddingBottom
           @see #CardView_contentPaddingLeft
           @see #CardView_contentPaddingRight
           @see #CardView_contentPaddingTop
         */
        public static final int[] CardView = {
            0x0101013f, 0x01010140, 0x7f0100a1, 0x7f0100a2,
            0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6,
            0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa,
            0x7f0100ab
        };
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#cardBackgroundColor}
          attribute's value can be found in the {@link #CardView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
                                "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
          @attr name cardBackgroundColor
        */
        public static final int CardView_cardBackgroundColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#cardCornerRadius}
          attribute's value can be found in the {@link #CardView} array.


          <p>May be a dimension (e.g., "<code>12</code>", "<code>15px</code>", or "<code>1in</code>"),
                        or a dimension resource (e.g., "<code>@dimen/indent</code>").

          @attr name cardCornerRadius
        */
        public static final int CardView_cardCornerRadius = 3;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#cardElevation}
          attribute's value can be found in the {@link #CardView} array.


          <p>May be a dimension (e.g., "<code>12</code>", "<code>15px</code>", or "<code>1in</code>"),
                        or a dimension resource (e.g., "<code>@dimen/indent</code>").

          @attr name cardElevation
        */
        public static final int CardView_cardElevation = 4;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#cardMaxElevation}
          attribute's value can be found in the {@link #CardView} array.


          <p>May be a dimension (e.g., "<code>12</code>", "<code>15px</code>", or "<code>1in</code>"),
                        or a dimension resource (e.g., "<code>@dimen/indent</code>").

          @attr name cardMaxElevation
        */
        public static final int CardView_cardMaxElevation = 5;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#cardPreventCornerOverlap}
          attribute's value can be found in the {@link #CardView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
                                "<code>false</code>".

          @attr name cardPreventCornerOverlap
        */
        public static final int CardView_cardPreventCornerOverlap = 7;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#cardUseCompatPadding}
          attribute's value can be found in the {@link #CardView} array.


          <p>May be a boolean value, such as "<code>true</code>" or
                                "<code>false</code>".

          @attr name cardUseCompatPadding
        */
        public static final int CardView_cardUseCompatPadding = 6;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#contentPadding}
          attribute's value can be found in the {@link #CardView} array.


          <p>May be a dimension (e.g., "<code>12</code>", "<code>15px</code>", or "<code>1in</code>"),
                        or a dimension resource (e.g., "<code>@dimen/indent</code>").

          @attr name contentPadding
        */
        public static final int CardView_contentPadding = 8;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#contentPaddingBottom}
          attribute's value can be found in the {@link #CardView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
                                unit such as "<code>14.5sp</code>".
                                Available units are: px (pixels), dp (density-independent pixels),
                                sp (scaled pixels based on preferred font size), in (inches), and
                                mm (millimeters).
          @attr name contentPaddingBottom
        */
        public static final int CardView_contentPaddingBottom = 12;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#contentPaddingLeft}
          attribute's value can be found in the {@link #CardView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
                                unit such as "<code>14.5sp</code>".
                                Available units are: px (pixels), dp (density-independent pixels),
                                sp (scaled pixels based on preferred font size), in (inches), and
                                mm (millimeters).
          @attr name contentPaddingLeft
        */
        public static final int CardView_contentPaddingLeft = 9;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#contentPaddingRight}
          attribute's value can be found in the {@link #CardView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
                                unit such as "<code>14.5sp</code>".
                                Available units are: px (pixels), dp (density-independent pixels),
                                sp (scaled pixels based on preferred font size), in (inches), and
                                mm (millimeters).
          @attr name contentPaddingRight
        */
        public static final int CardView_contentPaddingRight = 10;
        /**
          <p>This symbol is the offset where the {@link com.ixvotec.wechat.R.attr#contentPaddingTop}
          attribute's value can be found in the {@link #CardView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
                                unit such as "<code>14.5sp</code>".
                                Available units are: px (pixels), dp (density-independent pixels),
                                sp (scaled pixels based on preferred font size), in (inches), and
                                mm (millimeters).
          @attr name contentPaddingTop
        */
        public static final int CardView_contentPaddingTop = 11;
    }
}
