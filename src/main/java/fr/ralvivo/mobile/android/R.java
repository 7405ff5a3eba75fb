package fr.ralvivo.mobile.android;

public final class R {
    public static final class array {
        public static final int url_internes=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blanc=0x7f050000;
        public static final int bleufonce=0x7f050001;
        public static final int cyan=0x7f050002;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int back_normal=0x7f020001;
        public static final int back_pressed=0x7f020002;
        public static final int background=0x7f020003;
        public static final int backgroundold=0x7f020004;
        public static final int btn_carto=0x7f020005;
        public static final int btn_carto_normal=0x7f020006;
        public static final int btn_carto_pressed=0x7f020007;
        public static final int btn_parking=0x7f020008;
        public static final int btn_parking_normal=0x7f020009;
        public static final int btn_parking_pressed=0x7f02000a;
        public static final int btn_sitemobile=0x7f02000b;
        public static final int btn_sitemobile_normal=0x7f02000c;
        public static final int btn_sitemobile_pressed=0x7f02000d;
        public static final int custom_progressbar=0x7f02000e;
        public static final int launcher=0x7f02000f;
        public static final int ralvivo=0x7f020010;
        public static final int ralvivo_home=0x7f020011;
        public static final int ralvivo_normal=0x7f020012;
        public static final int ralvivo_pressed=0x7f020013;
        public static final int site=0x7f020014;
        public static final int toutevotreville=0x7f020015;
    }
    public static final class id {
        public static final int baseline_ralvivo=0x7f070004;
        public static final int baseline_ralvivo_b=0x7f070010;
        public static final int baseline_ralvivo_ligne=0x7f070003;
        public static final int baseline_ralvivo_row=0x7f07000f;
        public static final int baseline_ralvivo_tab=0x7f07000e;
        public static final int boutons_ralvivo_ligne=0x7f070005;
        public static final int boutonstexte_ralvivo_ligne=0x7f070009;
        public static final int btn_back=0x7f070012;
        public static final int btn_carto=0x7f070007;
        public static final int btn_menu=0x7f070013;
        public static final int btn_parking=0x7f070008;
        public static final int btn_sitemobile=0x7f070006;
        public static final int grp_bandeau=0x7f070011;
        public static final int logo_ralvivo=0x7f070002;
        public static final int logo_ralvivo_ligne=0x7f070001;
        public static final int logo_ralvivo_table=0x7f070000;
        public static final int main_webview=0x7f070015;
        public static final int progressbar=0x7f070014;
        public static final int txt_carto=0x7f07000b;
        public static final int txt_parking=0x7f07000c;
        public static final int txt_sitemobile=0x7f07000a;
        public static final int vivreaniort=0x7f07000d;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int webbrowse=0x7f030001;
    }
    public static final class string {
        public static final int Erreur_connexion=0x7f060000;
        public static final int access_btn_back=0x7f060001;
        public static final int access_btn_carto=0x7f060002;
        public static final int access_btn_menu=0x7f060003;
        public static final int access_btn_parking=0x7f060004;
        public static final int access_btn_sitemobile=0x7f060005;
        public static final int access_img_vivreaniort=0x7f060006;
        public static final int access_logo_ralvivo=0x7f060007;
        public static final int alert_message_title=0x7f060008;
        public static final int app_name=0x7f060009;
        public static final int location_msg_ko=0x7f06000a;
        public static final int location_msg_message=0x7f06000b;
        public static final int location_msg_ok=0x7f06000c;
        public static final int location_msg_one=0x7f06000d;
        public static final int location_msg_sensor=0x7f06000e;
        public static final int location_msg_title=0x7f06000f;
        public static final int location_msg_yes=0x7f060010;
        public static final int txt_carto=0x7f060011;
        public static final int txt_parking=0x7f060012;
        public static final int txt_sitemobile=0x7f060013;
        public static final int url_cartographie_default=0x7f060014;
        public static final int url_ralvivo=0x7f060015;
        public static final int url_parking=0x7f060016;
    }
}
