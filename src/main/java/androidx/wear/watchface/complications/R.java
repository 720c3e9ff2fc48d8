package androidx.wear.watchface.complications;

public final class R {
    private R(){}

    public static final class attr {
        public static int bottom=0x7f04004c;
        public static int center_x=0x7f04005c;
        public static int center_y=0x7f04005d;
        public static int complicationType=0x7f04007b;
        public static int left=0x7f0400e7;
        public static int marginBottom=0x7f0400fa;
        public static int marginLeft=0x7f0400fb;
        public static int marginRight=0x7f0400fc;
        public static int marginTop=0x7f0400fd;
        public static int right=0x7f040134;
        public static int size_x=0x7f04014a;
        public static int size_y=0x7f04014b;
        public static int top=0x7f04018c;
        private attr(){}
    }
    public static final class styleable {
        public static int[] ComplicationSlotBounds={
                0x7f04004c,0x7f04005c,0x7f04005d,0x7f04007b,0x7f0400e7,0x7f0400fa,0x7f0400fb,0x7f0400fc,0x7f0400fd,0x7f040134,0x7f04014a,0x7f04014b,0x7f04018c
        };
        public static int ComplicationSlotBounds_bottom=0;
        public static int ComplicationSlotBounds_center_x=1;
        public static int ComplicationSlotBounds_center_y=2;
        public static int ComplicationSlotBounds_complicationType=3;
        public static int ComplicationSlotBounds_left=4;
        public static int ComplicationSlotBounds_marginBottom=5;
        public static int ComplicationSlotBounds_marginLeft=6;
        public static int ComplicationSlotBounds_marginRight=7;
        public static int ComplicationSlotBounds_marginTop=8;
        public static int ComplicationSlotBounds_right=9;
        public static int ComplicationSlotBounds_size_x=10;
        public static int ComplicationSlotBounds_size_y=11;
        public static int ComplicationSlotBounds_top=12;
        private styleable(){}
    }
}
