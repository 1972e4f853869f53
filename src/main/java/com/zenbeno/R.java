package com.zenbeno;

public final class R {
    private R() {
    }


    public static final class anim {
        public static int bounce_in;
        public static int scale_click;
        public static int slide_up_fade;

        private anim() {
        }


        static {
            R.anim.bounce_in = 2130771980;
            R.anim.scale_click = 2130772013;
            R.anim.slide_up_fade = 2130772014;
        }
    }


    public static final class color {
        public static int bg_page;
        public static int black;
        public static int card_bg;
        public static int darkgrey;
        public static int green;
        public static int greendark;
        public static int grey;
        public static int link;
        public static int orange;
        public static int purple_200;
        public static int purple_500;
        public static int purple_700;
        public static int red;
        public static int teal_200;
        public static int teal_700;
        public static int text_primary;
        public static int text_secondary;
        public static int white;

        private color() {
        }


        static {
            R.color.bg_page = 2131034145;
            R.color.black = 2131034146;
            R.color.card_bg = 2131034161;
            R.color.darkgrey = 2131034177;
            R.color.green = 2131034224;
            R.color.greendark = 2131034225;
            R.color.grey = 2131034226;
            R.color.link = 2131034229;
            R.color.orange = 2131035057;
            R.color.purple_200 = 2131035066;
            R.color.purple_500 = 2131035067;
            R.color.purple_700 = 2131035068;
            R.color.red = 2131035069;
            R.color.teal_200 = 2131035082;
            R.color.teal_700 = 2131035083;
            R.color.text_primary = 2131035084;
            R.color.text_secondary = 2131035085;
            R.color.white = 2131035088;
        }
    }


    public static final class drawable {
        public static int abc_android_edittext_icon;
        public static int attendencelogo;
        public static int bg_button_gradient;
        public static int bg_card;
        public static int bg_cardblackborder;
        public static int bg_cardgrayborder;
        public static int bg_cardgreen;
        public static int bg_cardredborder;
        public static int bg_cardtransperent;
        public static int bg_circle;
        public static int bg_circleblue;
        public static int bg_circledark;
        public static int bg_circledarkblue;
        public static int bg_circlegray;
        public static int bg_circlegreen;
        public static int bg_circlelightblue;
        public static int bg_circleorange;
        public static int bg_circlered;
        public static int bg_gradient_header;
        public static int bg_gradient_splash;
        public static int bg_kyc_pending;
        public static int bg_kyc_rejected;
        public static int bg_kyc_verified;
        public static int bg_whatsapp_button;
        public static int closedialog;
        public static int errorgif;
        public static int fail_bcg;
        public static int ic_arrowdown;
        public static int ic_arrowright;
        public static int ic_call;
        public static int ic_close;
        public static int ic_copy;
        public static int ic_delete;
        public static int ic_email;
        public static int ic_eye;
        public static int ic_eye_off;
        public static int ic_gallery;
        public static int ic_hotel;
        public static int ic_id;
        public static int ic_launcher_background;
        public static int ic_launcher_foreground;
        public static int ic_location;
        public static int ic_lock;
        public static int ic_logout;
        public static int ic_pdf;
        public static int ic_person;
        public static int ic_phone;
        public static int ic_qr;
        public static int ic_share;
        public static int ic_update;
        public static int ic_web;
        public static int ic_whatsapp;
        public static int info_36;
        public static int left_menu;
        public static int locationicon;
        public static int logo;
        public static int outline_arrow_back_24;
        public static int qr_box_border;
        public static int settings_36;
        public static int success_bcg;
        public static int successgif;

        private drawable() {
        }


        static {
            R.drawable.abc_android_edittext_icon = 2131165227;
            R.drawable.attendencelogo = 2131165305;
            R.drawable.bg_button_gradient = 2131165308;
            R.drawable.bg_card = 2131165309;
            R.drawable.bg_cardblackborder = 2131165310;
            R.drawable.bg_cardgrayborder = 2131165311;
            R.drawable.bg_cardgreen = 2131165312;
            R.drawable.bg_cardredborder = 2131165313;
            R.drawable.bg_cardtransperent = 2131165314;
            R.drawable.bg_circle = 2131165315;
            R.drawable.bg_circleblue = 2131165316;
            R.drawable.bg_circledark = 2131165317;
            R.drawable.bg_circledarkblue = 2131165318;
            R.drawable.bg_circlegray = 2131165319;
            R.drawable.bg_circlegreen = 2131165320;
            R.drawable.bg_circlelightblue = 2131165321;
            R.drawable.bg_circleorange = 2131165322;
            R.drawable.bg_circlered = 2131165323;
            R.drawable.bg_gradient_header = 2131165324;
            R.drawable.bg_gradient_splash = 2131165325;
            R.drawable.bg_kyc_pending = 2131165326;
            R.drawable.bg_kyc_rejected = 2131165327;
            R.drawable.bg_kyc_verified = 2131165328;
            R.drawable.bg_whatsapp_button = 2131165329;
            R.drawable.closedialog = 2131165338;
            R.drawable.errorgif = 2131165363;
            R.drawable.fail_bcg = 2131165364;
            R.drawable.ic_arrowdown = 2131165368;
            R.drawable.ic_arrowright = 2131165369;
            R.drawable.ic_call = 2131165370;
            R.drawable.ic_close = 2131165379;
            R.drawable.ic_copy = 2131165380;
            R.drawable.ic_delete = 2131165381;
            R.drawable.ic_email = 2131165382;
            R.drawable.ic_eye = 2131165385;
            R.drawable.ic_eye_off = 2131165386;
            R.drawable.ic_gallery = 2131165387;
            R.drawable.ic_hotel = 2131165388;
            R.drawable.ic_id = 2131165389;
            R.drawable.ic_launcher_background = 2131165391;
            R.drawable.ic_launcher_foreground = 2131165392;
            R.drawable.ic_location = 2131165393;
            R.drawable.ic_lock = 2131165394;
            R.drawable.ic_logout = 2131165395;
            R.drawable.ic_pdf = 2131165404;
            R.drawable.ic_person = 2131165405;
            R.drawable.ic_phone = 2131165406;
            R.drawable.ic_qr = 2131165407;
            R.drawable.ic_share = 2131165409;
            R.drawable.ic_update = 2131165410;
            R.drawable.ic_web = 2131165411;
            R.drawable.ic_whatsapp = 2131165412;
            R.drawable.info_36 = 2131165413;
            R.drawable.left_menu = 2131165414;
            R.drawable.locationicon = 2131165415;
            R.drawable.logo = 2131165416;
            R.drawable.outline_arrow_back_24 = 2131165490;
            R.drawable.qr_box_border = 2131165491;
            R.drawable.settings_36 = 2131165492;
            R.drawable.success_bcg = 2131165493;
            R.drawable.successgif = 2131165494;
        }
    }


    public static final class id {
        public static int actionContainer;
        public static int btnAction;
        public static int btnBack;
        public static int btnCapture;
        public static int btnCopy;
        public static int btnLater;
        public static int btnRetry;
        public static int btnSendWhatsapp;
        public static int btnSignup;
        public static int btnSwitchCamera;
        public static int btnWhatsapp;
        public static int btn_close;
        public static int btn_no;
        public static int btn_save_settings;
        public static int btn_save_settingsdefault;
        public static int btn_scanqr;
        public static int btn_uploadimage;
        public static int btn_uploadpdf;
        public static int btn_yes;
        public static int btnlogin;
        public static int cardContainer;
        public static int clicklinlayAdultkyc;
        public static int clicklinlayBookinginfo;
        public static int clicklinlayHotelinfo;
        public static int clicklinlayKYClinfo;
        public static int containerPersonList;
        public static int dialogclose;
        public static int drawer_layout;
        public static int edit_text_api_url;
        public static int edt_kidage;
        public static int edt_kidname;
        public static int edtemailid;
        public static int etAddress;
        public static int etAdultsno;
        public static int etAge;
        public static int etCheckindate;
        public static int etCheckoutdate;
        public static int etCity;
        public static int etComingfrom;
        public static int etConfirmPassword;
        public static int etEmail;
        public static int etGoingto;
        public static int etGuestname;
        public static int etHotelname;
        public static int etKidsno;
        public static int etKycLink;
        public static int etMobileno;
        public static int etPassword;
        public static int etPincode;
        public static int etRoomno;
        public static int etWhatsappMessage;
        public static int gridmenu1;
        public static int guideline_bottom;
        public static int image_container;
        public static int img2aadhaar;
        public static int img2live;
        public static int img2qr;
        public static int imgLogout;
        public static int imgPhotoaadhaar;
        public static int imgPhotolive;
        public static int imgResult;
        public static int img_status;
        public static int imgarrowadult;
        public static int imgarrowbooking;
        public static int imgarrowhotel;
        public static int imgclosedialog;
        public static int infoPanel;
        public static int linBookinginfo;
        public static int linCopyLink;
        public static int linDelete;
        public static int linLocation;
        public static int linScanqr;
        public static int linSharepdf;
        public static int linUpdate;
        public static int linViewinfo;
        public static int linWhatsapp;
        public static int linlayAdultinfo;
        public static int linlayBookinginfo;
        public static int linlayGeneratePDF;
        public static int linlayHotelinfo;
        public static int linlayKYCcompleted;
        public static int linlayaddhotel;
        public static int lvhotel;
        public static int nav_aboutus;
        public static int nav_hotel;
        public static int nav_logout;
        public static int nav_view;
        public static int previewView;
        public static int root;
        public static int scannerOverlay;
        public static int scrollinfo;
        public static int spinHotel;
        public static int spinnerTarget;
        public static int textViewemail;
        public static int tvAddress;
        public static int tvCheckIn;
        public static int tvCheckOut;
        public static int tvCityPincode;
        public static int tvGuestName;
        public static int tvHotelAddress;
        public static int tvHotelName;
        public static int tvKycStatus;
        public static int tvLogin;
        public static int tvMobile;
        public static int tvRoomno;
        public static int tvadult;
        public static int tvkid;
        public static int txt1adults;
        public static int txt1checkin;
        public static int txt1checkout;
        public static int txt1citypin;
        public static int txt1hotelname;
        public static int txt1kids;
        public static int txt1kycstatus;
        public static int txt1mobileno;
        public static int txt1name;
        public static int txt1regtoken;
        public static int txt1roomno;
        public static int txt2aadhaarno;
        public static int txt2adultno;
        public static int txt2age;
        public static int txt2create;
        public static int txt2id;
        public static int txt2matchpercent;
        public static int txt2matchstatus;
        public static int txt2memberindex;
        public static int txt2membertype;
        public static int txt2name;
        public static int txt2regtoken;
        public static int txt2update;
        public static int txt2userid;
        public static int txtAadhaarInfo;
        public static int txtAddress;
        public static int txtDob;
        public static int txtGeneratePDF;
        public static int txtMatchScore;
        public static int txtMessage;
        public static int txtName;
        public static int txtSignature;
        public static int txtTitle;
        public static int txtTitle1;
        public static int txtUid;
        public static int txt_personalinfo;
        public static int txt_response;
        public static int txt_title;
        public static int txtadultno;
        public static int txthoteldetails;
        public static int txttitle;

        private id() {
        }


        static {
            R.id.actionContainer = 2131230768;
            R.id.btnAction = 2131230830;
            R.id.btnBack = 2131230831;
            R.id.btnCapture = 2131230832;
            R.id.btnCopy = 2131230833;
            R.id.btnLater = 2131230834;
            R.id.btnRetry = 2131230835;
            R.id.btnSendWhatsapp = 2131230836;
            R.id.btnSignup = 2131230837;
            R.id.btnSwitchCamera = 2131230838;
            R.id.btnWhatsapp = 2131230839;
            R.id.btn_close = 2131230840;
            R.id.btn_no = 2131230841;
            R.id.btn_save_settings = 2131230842;
            R.id.btn_save_settingsdefault = 2131230843;
            R.id.btn_scanqr = 2131230844;
            R.id.btn_uploadimage = 2131230845;
            R.id.btn_uploadpdf = 2131230846;
            R.id.btn_yes = 2131230847;
            R.id.btnlogin = 2131230848;
            R.id.cardContainer = 2131230853;
            R.id.clicklinlayAdultkyc = 2131230868;
            R.id.clicklinlayBookinginfo = 2131230869;
            R.id.clicklinlayHotelinfo = 2131230870;
            R.id.clicklinlayKYClinfo = 2131230871;
            R.id.containerPersonList = 2131230882;
            R.id.dialogclose = 2131230909;
            R.id.drawer_layout = 2131230925;
            R.id.edit_text_api_url = 2131230933;
            R.id.edt_kidage = 2131230935;
            R.id.edt_kidname = 2131230936;
            R.id.edtemailid = 2131230937;
            R.id.etAddress = 2131230946;
            R.id.etAdultsno = 2131230947;
            R.id.etAge = 2131230948;
            R.id.etCheckindate = 2131230949;
            R.id.etCheckoutdate = 2131230950;
            R.id.etCity = 2131230951;
            R.id.etComingfrom = 2131230952;
            R.id.etConfirmPassword = 2131230953;
            R.id.etEmail = 2131230954;
            R.id.etGoingto = 2131230955;
            R.id.etGuestname = 2131230956;
            R.id.etHotelname = 2131230957;
            R.id.etKidsno = 2131230958;
            R.id.etKycLink = 2131230959;
            R.id.etMobileno = 2131230960;
            R.id.etPassword = 2131230961;
            R.id.etPincode = 2131230962;
            R.id.etRoomno = 2131230963;
            R.id.etWhatsappMessage = 2131230964;
            R.id.gridmenu1 = 2131230994;
            R.id.guideline_bottom = 2131230998;
            R.id.image_container = 2131231014;
            R.id.img2aadhaar = 2131231015;
            R.id.img2live = 2131231016;
            R.id.img2qr = 2131231017;
            R.id.imgLogout = 2131231018;
            R.id.imgPhotoaadhaar = 2131231019;
            R.id.imgPhotolive = 2131231020;
            R.id.imgResult = 2131231021;
            R.id.img_status = 2131231022;
            R.id.imgarrowadult = 2131231023;
            R.id.imgarrowbooking = 2131231024;
            R.id.imgarrowhotel = 2131231025;
            R.id.imgclosedialog = 2131231026;
            R.id.infoPanel = 2131231031;
            R.id.linBookinginfo = 2131231044;
            R.id.linCopyLink = 2131231045;
            R.id.linDelete = 2131231046;
            R.id.linLocation = 2131231047;
            R.id.linScanqr = 2131231048;
            R.id.linSharepdf = 2131231049;
            R.id.linUpdate = 2131231050;
            R.id.linViewinfo = 2131231051;
            R.id.linWhatsapp = 2131231052;
            R.id.linlayAdultinfo = 2131231056;
            R.id.linlayBookinginfo = 2131231057;
            R.id.linlayGeneratePDF = 2131231058;
            R.id.linlayHotelinfo = 2131231059;
            R.id.linlayKYCcompleted = 2131231060;
            R.id.linlayaddhotel = 2131231061;
            R.id.lvhotel = 2131231064;
            R.id.nav_aboutus = 2131231124;
            R.id.nav_hotel = 2131231125;
            R.id.nav_logout = 2131231126;
            R.id.nav_view = 2131231127;
            R.id.previewView = 2131231188;
            R.id.root = 2131231201;
            R.id.scannerOverlay = 2131231208;
            R.id.scrollinfo = 2131231215;
            R.id.spinHotel = 2131231246;
            R.id.spinnerTarget = 2131231247;
            R.id.textViewemail = 2131231291;
            R.id.tvAddress = 2131231321;
            R.id.tvCheckIn = 2131231322;
            R.id.tvCheckOut = 2131231323;
            R.id.tvCityPincode = 2131231324;
            R.id.tvGuestName = 2131231325;
            R.id.tvHotelAddress = 2131231326;
            R.id.tvHotelName = 2131231327;
            R.id.tvKycStatus = 2131231328;
            R.id.tvLogin = 2131231329;
            R.id.tvMobile = 2131231330;
            R.id.tvRoomno = 2131231331;
            R.id.tvadult = 2131231332;
            R.id.tvkid = 2131231333;
            R.id.txt1adults = 2131231334;
            R.id.txt1checkin = 2131231335;
            R.id.txt1checkout = 2131231336;
            R.id.txt1citypin = 2131231337;
            R.id.txt1hotelname = 2131231338;
            R.id.txt1kids = 2131231339;
            R.id.txt1kycstatus = 2131231340;
            R.id.txt1mobileno = 2131231341;
            R.id.txt1name = 2131231342;
            R.id.txt1regtoken = 2131231343;
            R.id.txt1roomno = 2131231344;
            R.id.txt2aadhaarno = 2131231345;
            R.id.txt2adultno = 2131231346;
            R.id.txt2age = 2131231347;
            R.id.txt2create = 2131231348;
            R.id.txt2id = 2131231349;
            R.id.txt2matchpercent = 2131231350;
            R.id.txt2matchstatus = 2131231351;
            R.id.txt2memberindex = 2131231352;
            R.id.txt2membertype = 2131231353;
            R.id.txt2name = 2131231354;
            R.id.txt2regtoken = 2131231355;
            R.id.txt2update = 2131231356;
            R.id.txt2userid = 2131231357;
            R.id.txtAadhaarInfo = 2131231358;
            R.id.txtAddress = 2131231359;
            R.id.txtDob = 2131231360;
            R.id.txtGeneratePDF = 2131231361;
            R.id.txtMatchScore = 2131231362;
            R.id.txtMessage = 2131231363;
            R.id.txtName = 2131231364;
            R.id.txtSignature = 2131231365;
            R.id.txtTitle = 2131231366;
            R.id.txtTitle1 = 2131231367;
            R.id.txtUid = 2131231368;
            R.id.txt_personalinfo = 2131231369;
            R.id.txt_response = 2131231370;
            R.id.txt_title = 2131231371;
            R.id.txtadultno = 2131231372;
            R.id.txthoteldetails = 2131231373;
            R.id.txttitle = 2131231374;
        }
    }


    public static final class layout {
        public static int about;
        public static int activity_addhotel;
        public static int activity_camerax;
        public static int activity_hotel;
        public static int activity_hotelregistration;
        public static int activity_kyc;
        public static int activity_login;
        public static int activity_main;
        public static int activity_qr;
        public static int activity_registerhotel;
        public static int activity_registration;
        public static int dialog_childkyc;
        public static int dialog_choosekyc;
        public static int dialog_exit;
        public static int dialog_kyc_link;
        public static int dialog_response;
        public static int dialog_settings;
        public static int hotel_row;
        public static int hotelregistration_row;
        public static int item_adult;
        public static int item_adultkycverification_row;
        public static int item_person_info;
        public static int layout_kyc_details;
        public static int nav_header;
        public static int spinner;
        public static int spinnerrow;
        public static int splash;

        private layout() {
        }


        static {
            R.layout.about = 2131427356;
            R.layout.activity_addhotel = 2131427357;
            R.layout.activity_camerax = 2131427358;
            R.layout.activity_hotel = 2131427359;
            R.layout.activity_hotelregistration = 2131427360;
            R.layout.activity_kyc = 2131427361;
            R.layout.activity_login = 2131427362;
            R.layout.activity_main = 2131427363;
            R.layout.activity_qr = 2131427364;
            R.layout.activity_registerhotel = 2131427365;
            R.layout.activity_registration = 2131427366;
            R.layout.dialog_childkyc = 2131427385;
            R.layout.dialog_choosekyc = 2131427386;
            R.layout.dialog_exit = 2131427387;
            R.layout.dialog_kyc_link = 2131427388;
            R.layout.dialog_response = 2131427389;
            R.layout.dialog_settings = 2131427390;
            R.layout.hotel_row = 2131427391;
            R.layout.hotelregistration_row = 2131427392;
            R.layout.item_adult = 2131427395;
            R.layout.item_adultkycverification_row = 2131427396;
            R.layout.item_person_info = 2131427397;
            R.layout.layout_kyc_details = 2131427398;
            R.layout.nav_header = 2131427452;
            R.layout.spinner = 2131427462;
            R.layout.spinnerrow = 2131427463;
            R.layout.splash = 2131427464;
        }
    }


    public static final class menu {
        public static int drawer_menu;

        private menu() {
        }


        static {
            R.menu.drawer_menu = 2131558400;
        }
    }


    public static final class raw {
        public static int facenet;

        private raw() {
        }


        static {
            R.raw.facenet = 2131689472;
        }
    }


    public static final class string {
        public static int aadhaar_information;
        public static int aadhaar_photo;
        public static int action_button;
        public static int app_name;
        public static int fetching_location;
        public static int live_photo;
        public static int match_score;

        private string() {
        }


        static {
            R.string.aadhaar_information = 2131755008;
            R.string.aadhaar_photo = 2131755009;
            R.string.action_button = 2131755037;
            R.string.app_name = 2131755039;
            R.string.fetching_location = 2131755086;
            R.string.live_photo = 2131755099;
            R.string.match_score = 2131755117;
        }
    }


    public static final class style {
        public static int InfoBlock;
        public static int KycButton;
        public static int Label;
        public static int Theme_KYCApp;
        public static int Value;
        public static int ValueBold;

        private style() {
        }


        static {
            R.style.InfoBlock = 2131820837;
            R.style.KycButton = 2131820838;
            R.style.Label = 2131820839;
            R.style.Theme_KYCApp = 2131821166;
            R.style.Value = 2131821364;
            R.style.ValueBold = 2131821365;
        }
    }


    public static final class xml {
        public static int backup_rules;
        public static int data_extraction_rules;
        public static int file_paths;

        private xml() {
        }


        static {
            R.xml.backup_rules = 2131951616;
            R.xml.data_extraction_rules = 2131951617;
            R.xml.file_paths = 2131951618;
        }
    }
}
