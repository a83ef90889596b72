package com.evravex.nfc;

/**
 * gen by android
 * records the resource id
 */
public final class R {

    public static final class attr {
        public static final int cpb_selectorIdle=0x7f010000;
        public static final int cpb_selectorComplete=0x7f010001;
        public static final int cpb_selectorError=0x7f010002;
        public static final int cpb_textComplete=0x7f010003;
        public static final int cpb_textIdle=0x7f010004;
        public static final int cpb_textError=0x7f010005;
        public static final int cpb_textProgress=0x7f010006;
        public static final int cpb_colorProgress=0x7f010007;
        public static final int cpb_colorIndicator=0x7f010008;
        public static final int cpb_colorIndicatorBackground=0x7f010009;
        public static final int cpb_iconError=0x7f01000a;
        public static final int cpb_iconComplete=0x7f01000b;
        public static final int cpb_cornerRadius=0x7f01000c;
        public static final int cpb_paddingProgress=0x7f01000d;
        public static final int pb_textProgress=0x7f01000e;
        public static final int pb_textComplete=0x7f01000f;
        public static final int pb_textError=0x7f010010;
        public static final int pb_colorProgress=0x7f010011;
        public static final int pb_colorComplete=0x7f010012;
        public static final int pb_colorError=0x7f010013;
        public static final int pb_colorPressed=0x7f010014;
        public static final int pb_colorNormal=0x7f010015;
        public static final int pb_cornerRadius=0x7f010016;
    }
    public static final class color {
        public static final int bg_default=0x7f060008;
        public static final int text_default=0x7f060009;
        public static final int text_alarm=0x7f06000a;
        public static final int text_tip=0x7f06000b;
        public static final int text_button=0x7f06000c;
        public static final int blue_pressed=0x7f06000d;
        public static final int blue_normal=0x7f06000e;
        public static final int green_complete=0x7f06000f;
        public static final int purple_progress=0x7f060010;
        public static final int red_error=0x7f060011;
        public static final int holo_blue_bright=0x7f060012;
        public static final int holo_green_light=0x7f060013;
        public static final int holo_orange_light=0x7f060014;
        public static final int holo_red_light=0x7f060015;
        public static final int btntextcolor=0x7f060016;
        public static final int fengexian=0x7f060087;
        public static final int cpb_grey=0x7f060000;
        public static final int cpb_blue=0x7f060001;
        public static final int cpb_blue_dark=0x7f060002;
        public static final int cpb_red=0x7f060003;
        public static final int cpb_red_dark=0x7f060004;
        public static final int cpb_green=0x7f060005;
        public static final int cpb_green_dark=0x7f060006;
        public static final int cpb_white=0x7f060007;
        public static final int white=0x7f060017;
        public static final int ivory=0x7f060018;
        public static final int lightyellow=0x7f060019;
        public static final int yellow=0x7f06001a;
        public static final int snow=0x7f06001b;
        public static final int floralwhite=0x7f06001c;
        public static final int lemonchiffon=0x7f06001d;
        public static final int cornsilk=0x7f06001e;
        public static final int seashell=0x7f06001f;
        public static final int lavenderblush=0x7f060020;
        public static final int lvse=0x7f060021;
        public static final int papayawhip=0x7f060022;
        public static final int blanchedalmond=0x7f060023;
        public static final int mistyrose=0x7f060024;
        public static final int bisque=0x7f060025;
        public static final int moccasin=0x7f060026;
        public static final int navajowhite=0x7f060027;
        public static final int peachpuff=0x7f060028;
        public static final int gold=0x7f060029;
        public static final int pink=0x7f06002a;
        public static final int lightpink=0x7f06002b;
        public static final int orange=0x7f06002c;
        public static final int lightsalmon=0x7f06002d;
        public static final int darkorange=0x7f06002e;
        public static final int coral=0x7f06002f;
        public static final int hotpink=0x7f060030;
        public static final int tomato=0x7f060031;
        public static final int orangered=0x7f060032;
        public static final int deeppink=0x7f060033;
        public static final int fuchsia=0x7f060034;
        public static final int magenta=0x7f060035;
        public static final int red=0x7f060036;
        public static final int oldlace=0x7f060037;
        public static final int lightgoldenrodyellow=0x7f060038;
        public static final int linen=0x7f060039;
        public static final int antiquewhite=0x7f06003a;
        public static final int salmon=0x7f06003b;
        public static final int ghostwhite=0x7f06003c;
        public static final int mintcream=0x7f06003d;
        public static final int whitesmoke=0x7f06003e;
        public static final int beige=0x7f06003f;
        public static final int wheat=0x7f060040;
        public static final int sandybrown=0x7f060041;
        public static final int azure=0x7f060042;
        public static final int honeydew=0x7f060043;
        public static final int aliceblue=0x7f060044;
        public static final int khaki=0x7f060045;
        public static final int lightcoral=0x7f060046;
        public static final int palegoldenrod=0x7f060047;
        public static final int violet=0x7f060048;
        public static final int darksalmon=0x7f060049;
        public static final int lavender=0x7f06004a;
        public static final int lightcyan=0x7f06004b;
        public static final int burlywood=0x7f06004c;
        public static final int plum=0x7f06004d;
        public static final int gainsboro=0x7f06004e;
        public static final int crimson=0x7f06004f;
        public static final int palevioletred=0x7f060050;
        public static final int goldenrod=0x7f060051;
        public static final int orchid=0x7f060052;
        public static final int thistle=0x7f060053;
        public static final int lightgrey=0x7f060055;
        public static final int lightgray=0x7f060054;
        public static final int tan=0x7f060056;
        public static final int chocolate=0x7f060057;
        public static final int peru=0x7f060058;
        public static final int indianred=0x7f060059;
        public static final int mediumvioletred=0x7f06005a;
        public static final int silver=0x7f06005b;
        public static final int darkkhaki=0x7f06005c;
        public static final int rosybrown=0x7f06005d;
        public static final int mediumorchid=0x7f06005e;
        public static final int darkgoldenrod=0x7f06005f;
        public static final int firebrick=0x7f060060;
        public static final int powderblue=0x7f060061;
        public static final int lightsteelblue=0x7f060062;
        public static final int paleturquoise=0x7f060063;
        public static final int greenyellow=0x7f060064;
        public static final int lightblue=0x7f060065;
        public static final int darkgrey=0x7f060067;
        public static final int darkgray=0x7f060066;
        public static final int brown=0x7f060068;
        public static final int sienna=0x7f060069;
        public static final int darkorchid=0x7f06006a;
        public static final int palegreen=0x7f06006b;
        public static final int darkviolet=0x7f06006c;
        public static final int mediumpurple=0x7f06006d;
        public static final int lightgreen=0x7f06006e;
        public static final int darkseagreen=0x7f06006f;
        public static final int saddlebrown=0x7f060070;
        public static final int darkmagenta=0x7f060071;
        public static final int darkred=0x7f060072;
        public static final int blueviolet=0x7f060073;
        public static final int lightskyblue=0x7f060074;
        public static final int skyblue=0x7f060075;
        public static final int gray=0x7f060076;
        public static final int grey=0x7f060077;
        public static final int olive=0x7f060078;
        public static final int purple=0x7f060079;
        public static final int maroon=0x7f06007a;
        public static final int aquamarine=0x7f06007b;
        public static final int chartreuse=0x7f06007c;
        public static final int lawngreen=0x7f06007d;
        public static final int mediumslateblue=0x7f06007e;
        public static final int lightslategray=0x7f06007f;
        public static final int lightslategrey=0x7f060080;
        public static final int slategray=0x7f060081;
        public static final int slategrey=0x7f060082;
        public static final int olivedrab=0x7f060083;
        public static final int slateblue=0x7f060084;
        public static final int dimgray=0x7f060085;
        public static final int dimgrey=0x7f060086;
        public static final int mediumaquamarine=0x7f060088;
        public static final int cornflowerblue=0x7f060089;
        public static final int cadetblue=0x7f06008a;
        public static final int darkolivegreen=0x7f06008b;
        public static final int indigo=0x7f06008c;
        public static final int mediumturquoise=0x7f06008d;
        public static final int darkslateblue=0x7f06008e;
        public static final int steelblue=0x7f06008f;
        public static final int royalblue=0x7f060090;
        public static final int turquoise=0x7f060091;
        public static final int mediumseagreen=0x7f060092;
        public static final int limegreen=0x7f060093;
        public static final int darkslategray=0x7f060094;
        public static final int darkslategrey=0x7f060095;
        public static final int seagreen=0x7f060096;
        public static final int forestgreen=0x7f060097;
        public static final int lightseagreen=0x7f060098;
        public static final int dodgerblue=0x7f060099;
        public static final int midnightblue=0x7f06009a;
        public static final int aqua=0x7f06009b;
        public static final int cyan=0x7f06009c;
        public static final int springgreen=0x7f06009d;
        public static final int lime=0x7f06009e;
        public static final int mediumspringgreen=0x7f06009f;
        public static final int darkturquoise=0x7f0600a0;
        public static final int deepskyblue=0x7f0600a1;
        public static final int darkcyan=0x7f0600a2;
        public static final int teal=0x7f0600a3;
        public static final int green=0x7f0600a4;
        public static final int darkgreen=0x7f0600a5;
        public static final int blue=0x7f0600a6;
        public static final int mediumblue=0x7f0600a7;
        public static final int darkblue=0x7f0600a8;
        public static final int navy=0x7f0600a9;
        public static final int black=0x7f0600aa;
        public static final int cpb_idle_state_selector=0x7f0600ad;
        public static final int cpb_complete_state_selector=0x7f0600ab;
        public static final int cpb_error_state_selector=0x7f0600ac;

    }
    public static final class dimen {
        public static final int cpb_stroke_width=0x7f070000;
        public static final int activity_horizontal_margin=0x7f070001;
        public static final int activity_vertical_margin=0x7f070002;
        public static final int corner_radius=0x7f070003;
        public static final int layer_padding=0x7f070004;

        public static final int btn_height=0x7f070005;
        public static final int btn_width=0x7f070006;
        public static final int btn_margin=0x7f070007;
        public static final int pnl_margin=0x7f070008;
        public static final int text_small=0x7f070009;
        public static final int text_middle=0x7f07000a;
        public static final int text_big=0x7f07000b;
    }
    public static final class drawable {
        public static final int none =0x7f020012;
        public static final int cm =0x7f020004;
        public static final int nfc =0x7f020011;
        public static final int logo =0x7f02000e;
        public static final int check_left_btn =0x7f020003;
        public static final int camere_focus =0x7f020002;
        public static final int bg =0x7f020000;
        public static final int content_bg =0x7f020005;
        public static final int screen_protect_bg = 0x7f02001b;
        public static final int content_bg_left =0x7f020006;
        public static final int setting_bg =0x7f02001d;
        public static final int left_btn =0x7f02000c;
        public static final int left_btn_select =0x7f02000d;
        public static final int selector_dialog_bg = 0x7f02001c;
        public static final int regist_user=0x7f02001a;
        public static final int regist_pwd=0x7f020019;
        public static final int regist_edittext_bgs=0x7f020018;

        public static final int setting_synchronous=0x7f020025;
        public static final int setting_update=0x7f020026;
        public static final int setting_login=0x7f020023;
        public static final int setting_exit=0x7f020022;
        public static final int ic_launcher=0x7f02000b;
        public static final int setting_devider=0x7f020021;
        public static final int setting_btn=0x7f02001e;
        public static final int setting_btn_press=0x7f02001f;
        public static final int setting_btn_selector=0x7f020020;
        public static final int rect_progress=0x7f020017;
        public static final int rect_pressed=0x7f020016;
        public static final int rect_normal=0x7f020015;
        public static final int rect_complete=0x7f020013;
        public static final int rect_error=0x7f020014;
        public static final int top_right=0x7f020028;
        public static final int top_right_pow_bg=0x7f020029;
        public static final int bg_bottom=0x7f020001;
        public static final int ic_app_main=0x7f02000a;
        public static final int x_rigth_bg=0x7f02002a;

        public static final int main_bg=0x7f02000f;
        public static final int setting_rotate=0x7f020024;
        public static final int defaultpic=0x7f020008;
        public static final int time_setting=0x7f020027;
        public static final int main_center=0x7f020010;
        public static final int error_pic=0x7f020009;
        public static final int cpb_background=0x7f020007;

    }
    public static final class id {
        public static final int layout=0x7f0b000b;

        public static final int camera_preview=0x7f0b0000;
        public static final int setting_btn=0x7f0b0003;

        public static final int head=0x7f0b0004;
        public static final int msg=0x7f0b0006;

        public static final int board=0x7f0b0005;
        public static final int userName=0x7f0b0008;
        public static final int pwd=0x7f0b0009;

        public static final int imageView1=0x7f0b0001;

        public static final int dialog_login_btn=0x7f0b000a;
        public static final int action_settings=0x7f0b001c;

        public static final int showNetWrok=0x7f0b0002;

        public static final int dialog_title=0x7f0b0016;

        public static final int dialog_message=0x7f0b0017;
        public static final int synchonousBtn=0x7f0b0018;
        public static final int time_edt=0x7f0b0019;
        public static final int time_setting=0x7f0b001a;
        public static final int receive_card=0x7f0b001b;
        public static final int setting_update=0x7f0b000f;
        public static final int textView1 =0x7f0b0007;
        public static final int textView2=0x7f0b000d;
        public static final int download_title=0x7f0b000c;

        public static final int downloadBtn=0x7f0b000e;
        public static final int rotate=0x7f0b0014;
        public static final int setting_exit=0x7f0b0015;
        public static final int setting_synchronous =0x7f0b0010;
        public static final int setting_camera=0x7f0b0012;
        public static final int setting_login=0x7f0b0011;
        public static final int setting_time=0x7f0b0013;


    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_main1=0x7f030001;
        public static final int dialog_login=0x7f030002;
        public static final int title=0x7f030007;
        public static final int popwindow_right=0x7f030004;
        public static final int synchonous_dialog=0x7f030005;
        public static final int time_setting_dialog=0x7f030006;
        public static final int download_view=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int define_circularprogressbutton=0x7f080000;
        public static final int library_circularprogressbutton_author=0x7f080001;
        public static final int library_circularprogressbutton_authorWebsite=0x7f080002;
        public static final int library_circularprogressbutton_libraryName=0x7f080003;
        public static final int library_circularprogressbutton_libraryDescription=0x7f080004;
        public static final int library_circularprogressbutton_libraryVersion=0x7f080005;
        public static final int library_circularprogressbutton_libraryWebsite=0x7f080006;
        public static final int library_circularprogressbutton_licenseId=0x7f080007;
        public static final int library_circularprogressbutton_isOpenSource=0x7f080008;
        public static final int library_circularprogressbutton_repositoryLink=0x7f080009;

        public static final int app_name=0x7f08000a;
        public static final int hello_world=0x7f08000c;

        public static final int action_settings=0x7f08000b;
        public static final int menu_clear=0x7f08000d;
        public static final int menu_help=0x7f08000e;
        public static final int menu_about=0x7f08000f;
        public static final int btn_copy=0x7f080010;
        public static final int btn_nfc=0x7f080011;
        public static final int btn_exit=0x7f080012;
        public static final int tip_nfc_notfound=0x7f080013;
        public static final int tip_nfc_disabled=0x7f080014;
        public static final int tip_nfc_enabled=0x7f080015;
        public static final int name_bj=0x7f080032;
        public static final int name_bj_m=0x7f080033;
        public static final int name_unknowntag=0x7f080034;
        public static final int name_szlib_center=0x7f080035;
        public static final int name_szlib_nanshan=0x7f080036;
        public static final int name_lib_readercard=0x7f080037;
        public static final int name_lib_booktag=0x7f080038;
        public static final int name_bkcat_soc=0x7f080029;
        public static final int name_bkcat_sci=0x7f08002a;
        public static final int name_bkcat_ltr=0x7f08002b;
        public static final int name_octopuscard=0x7f08002c;
        public static final int name_szt=0x7f08002d;
        public static final int name_szt_f=0x7f08002e;
        public static final int name_lnt=0x7f08002f;
        public static final int name_wht=0x7f080030;
        public static final int name_cac=0x7f080031;
        public static final int info_help=0x7f080039;
        public static final int info_about=0x7f08003a;
        public static final int notAvailable=0x7f08003b;

        public static final int msg_reading=0x7f080016;
        public static final int msg_nonfc=0x7f080017;
        public static final int msg_nfcdisabled=0x7f080018;
        public static final int msg_nocard=0x7f080019;
        public static final int msg_copied=0x7f08001a;

        public static final int lab_id=0x7f08001b;
        public static final int lab_pmm=0x7f08001c;
        public static final int lab_serl=0x7f08001d;
        public static final int lab_ver=0x7f08001e;
        public static final int lab_date=0x7f08001f;
        public static final int lab_op=0x7f080020;
        public static final int lab_log=0x7f080021;
        public static final int lab_balance=0x7f080022;
        public static final int lab_cur_cny=0x7f080023;
        public static final int lab_cur_hkd=0x7f080024;
        public static final int lab_op_time=0x7f080025;
        public static final int lab_user_id=0x7f080026;
        public static final int lab_bktg_sn=0x7f080027;
        public static final int lab_bkcat=0x7f080028;

    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;

        public static final int dialog=0x7f090003;
        public static final int AnimationFade=0x7f090002;

    }

    public static final class styleable {
        public static final int[] CircularProgressButton = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d};
        public static final int CircularProgressButton_cpb_selectorIdle=0;
        public static final int CircularProgressButton_cpb_selectorComplete=1;
        public static final int CircularProgressButton_cpb_selectorError=2;
        public static final int CircularProgressButton_cpb_textComplete=3;
        public static final int CircularProgressButton_cpb_textIdle=4;
        public static final int CircularProgressButton_cpb_textError=5;
        public static final int CircularProgressButton_cpb_textProgress=6;
        public static final int CircularProgressButton_cpb_colorProgress=7;
        public static final int CircularProgressButton_cpb_colorIndicator=8;
        public static final int CircularProgressButton_cpb_colorIndicatorBackground=9;
        public static final int CircularProgressButton_cpb_iconError=10;
        public static final int CircularProgressButton_cpb_iconComplete=11;
        public static final int CircularProgressButton_cpb_cornerRadius=12;
        public static final int CircularProgressButton_cpb_paddingProgress=13;

        public static final int[] FlatButton = {0x7f010014, 0x7f010015, 0x7f010016};
        public static final int FlatButton_pb_colorPressed=0;
        public static final int FlatButton_pb_colorNormal=1;
        public static final int FlatButton_pb_cornerRadius=2;

        public static final int[] ProcessButton = {0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
                0x7f010013};
        public static final int ProcessButton_pb_textProgress=0;
        public static final int ProcessButton_pb_textComplete=1;
        public static final int ProcessButton_pb_textError=2;
        public static final int ProcessButton_pb_colorProgress=3;
        public static final int ProcessButton_pb_colorComplete=4;
        public static final int ProcessButton_pb_colorError=5;
    }

    public static final class anim{

       public static final int animation_enter=0x7f040000;
        public static final int animation_exit=0x7f040001;
    }

    public static final class xml {
        public static final int nfc_tech_filter=0x7f050000;
    }
}
