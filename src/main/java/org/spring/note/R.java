package org.spring.note;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int add_note=0x7f020000;
        public static final int add_note_hovered=0x7f020001;
        public static final int addbutton=0x7f020002;
        public static final int back=0x7f020003;
        public static final int back_selected=0x7f020004;
        public static final int backbutton=0x7f020005;
        public static final int bar=0x7f020006;
        public static final int btnaz=0x7f020007;
        public static final int btntime=0x7f020008;
        public static final int delete=0x7f020009;
        public static final int delete_selected=0x7f02000a;
        public static final int deletebutton=0x7f02000b;
        public static final int deleve=0x7f02000c;
        public static final int divider=0x7f02000d;
        public static final int editor_bg=0x7f02000e;
        public static final int fillbg=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int icon_256=0x7f020011;
        public static final int icon_free_256=0x7f020012;
        public static final int info=0x7f020013;
        public static final int info_selected=0x7f020014;
        public static final int infobutton=0x7f020015;
        public static final int itembg=0x7f020016;
        public static final int itembgselected=0x7f020017;
        public static final int menu_import=0x7f020018;
        public static final int next_narrow=0x7f020019;
        public static final int notebg=0x7f02001a;
        public static final int save=0x7f02001b;
        public static final int save_clicked=0x7f02001c;
        public static final int savebutton=0x7f02001d;
        public static final int search=0x7f02001e;
        public static final int search_selected=0x7f02001f;
        public static final int searchbutton=0x7f020020;
        public static final int send=0x7f020021;
        public static final int send_clicked=0x7f020022;
        public static final int sendbutton=0x7f020023;
    }
    public static final class id {
        public static final int adView=0x7f060004;
        public static final int container=0x7f060000;
        public static final int imgAdd=0x7f060002;
        public static final int imgBack=0x7f060007;
        public static final int imgDelete=0x7f06000b;
        public static final int imgInfo=0x7f060003;
        public static final int imgNarrow=0x7f06000d;
        public static final int imgSend=0x7f06000a;
        public static final int menuRegion=0x7f060009;
        public static final int noteList=0x7f060005;
        public static final int searchTitle=0x7f06000f;
        public static final int titleLayout=0x7f060006;
        public static final int txDate=0x7f06000e;
        public static final int txEditor=0x7f06000c;
        public static final int txInfo=0x7f060008;
        public static final int txTitle=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int note_editor=0x7f030001;
        public static final int note_item=0x7f030002;
        public static final int search=0x7f030003;
    }
    public static final class string {
        public static final int about=0x7f05002f;
        public static final int app_name=0x7f050000;
        public static final int buyLater=0x7f050028;
        public static final int buyNow=0x7f050027;
        public static final int cancel=0x7f05000b;
        public static final int cannotSave=0x7f05000f;
        public static final int dateFormat=0x7f050011;
        public static final int delete=0x7f050007;
        public static final int deleteConfirm=0x7f050008;
        public static final int dontShow=0x7f050029;
        public static final int exit=0x7f050004;
        public static final int export=0x7f050018;
        public static final int exportConfirm=0x7f05001c;
        public static final int exportFail=0x7f05001e;
        public static final int exportFailText=0x7f05001a;
        public static final int exportFinish=0x7f05001d;
        public static final int exportFinishText=0x7f050019;
        public static final int exporting=0x7f05001b;
        public static final int feedback=0x7f050003;
        public static final int fullVersion=0x7f050025;
        public static final int fullVersionText=0x7f050026;
        public static final int importConfirm=0x7f050020;
        public static final int importFail=0x7f050022;
        public static final int importFailText=0x7f050024;
        public static final int importFinish=0x7f050021;
        public static final int importFinishText=0x7f050023;
        public static final int importNote=0x7f05001f;
        public static final int infoText=0x7f05002d;
        public static final int menuFullVersion=0x7f05002c;
        public static final int newNote=0x7f050002;
        public static final int noteDeleted=0x7f05000e;
        public static final int noteSaved=0x7f05000c;
        public static final int notes=0x7f050014;
        public static final int ok=0x7f050009;
        public static final int save=0x7f050005;
        public static final int saveFailed=0x7f05000d;
        public static final int search=0x7f050013;
        public static final int searchFor=0x7f050001;
        public static final int searchTitle=0x7f050017;
        public static final int search_hint=0x7f050012;
        public static final int send=0x7f050006;
        public static final int sortByDate=0x7f050016;
        public static final int sortByTitle=0x7f050015;
        public static final int timeFormat=0x7f050010;
        public static final int visit=0x7f05002e;
        public static final int welcome=0x7f05002a;
        public static final int welcomeText=0x7f05002b;
        public static final int yes=0x7f05000a;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link org.spring.note.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name org.spring.note:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link org.spring.note.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name org.spring.note:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link org.spring.note.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name org.spring.note:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        /**
          <p>This symbol is the offset where the {@link org.spring.note.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name org.spring.note:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link org.spring.note.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name org.spring.note:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
    };
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
