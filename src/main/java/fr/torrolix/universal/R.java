package fr.torrolix.universal;

public final class R
{
	public static final class anim
	{
		public static final int	slide_left_in	= 0x7f040000;
		public static final int	slide_left_out	= 0x7f040001;
		public static final int	slide_right_in	= 0x7f040002;
		public static final int	slide_right_out	= 0x7f040003;
	}
	public static final class attr
	{
		public static final int	imageHeight				= 0x7f010001;
		public static final int	imageWidth				= 0x7f010000;
		public static final int	imageReflectionRatio	= 0x7f010004;
		public static final int	reflectionGap			= 0x7f010003;
		public static final int	withReflection			= 0x7f010002;
		public static final int	UseReflection			= 0x7f010005;
		public static final int	Items					= 0x7f010006;
		public static final int	SelectedItem			= 0x7f010007;
		public static final int	maxTheta				= 0x7f010008;
		public static final int	Theta					= 0x7f010009;
		public static final int	maxQuantity				= 0x7f01000b;
		public static final int	minQuantity				= 0x7f01000a;
	}
	public static final class color
	{
		public static final int	black			= 0x7f050000;
		public static final int	facebook		= 0x7f050001;
		public static final int	gray			= 0x7f050002;
		public static final int	translucid		= 0x7f050003;
		public static final int	transparent		= 0x7f050004;
		public static final int	white			= 0x7f050005;
		public static final int	red				= 0x7f050006;
		public static final int	universal_background						= 0x7f050007;
	}
	public static final class drawable
	{
		public static final int	background								= 0x7f020000;
		public static final int	background_transparent					= 0x7f020001;
		public static final int	bg_cellule								= 0x7f020002;
		public static final int	bt_abo_focused							= 0x7f020003;
		public static final int	bt_abo_normal							= 0x7f020004;
		public static final int	bt_abo_pressed							= 0x7f020005;
		public static final int	bt_abo_selected							= 0x7f020006;
		public static final int	bt_ajoutpanier_focused					= 0x7f020007;
		public static final int	bt_ajoutpanier_normal					= 0x7f020008;
		public static final int	bt_ajoutpanier_pressed					= 0x7f020009;
		public static final int	bt_contactsound_focused					= 0x7f02000a;
		public static final int	bt_contactsound_normal					= 0x7f02000b;
		public static final int	bt_contactsound_pressed					= 0x7f02000c;
		public static final int	bt_delete_focused						= 0x7f02000d;
		public static final int	bt_delete_normal						= 0x7f02000e;
		public static final int	bt_delete_pressed						= 0x7f02000f;
		public static final int	bt_download_focused						= 0x7f020010;
		public static final int	bt_download_normal						= 0x7f020011;
		public static final int	bt_download_pressed						= 0x7f020012;
		public static final int	bt_facebook_focused						= 0x7f020013;
		public static final int	bt_facebook_normal						= 0x7f020014;
		public static final int	bt_facebook_pressed						= 0x7f020015;
		public static final int	bt_gris_focused							= 0x7f020016;
		public static final int	bt_gris_normal							= 0x7f020017;
		public static final int	bt_gris_pressed							= 0x7f020018;
		public static final int	bt_info_focused							= 0x7f020019;
		public static final int	bt_info_normal							= 0x7f02001a;
		public static final int	bt_info_pressed							= 0x7f02001b;
		public static final int	bt_like_focused							= 0x7f02001c;
		public static final int	bt_like_normal							= 0x7f02001d;
		public static final int	bt_like_pressed							= 0x7f02001e;
		public static final int	bt_listen_focused						= 0x7f02001f;
		public static final int	bt_listen_normal						= 0x7f020020;
		public static final int	bt_listen_pressed						= 0x7f020021;
		public static final int	bt_player_focused						= 0x7f020022;
		public static final int	bt_player_normal						= 0x7f020023;
		public static final int	bt_player_pressed						= 0x7f020024;
		public static final int	bt_radio_focused						= 0x7f020025;
		public static final int	bt_radio_normal							= 0x7f020026;
		public static final int	bt_radio_pressed						= 0x7f020027;
		public static final int	bt_radio_selected						= 0x7f020028;
		public static final int	bt_sonneriepanier_focused				= 0x7f020029;
		public static final int	bt_sonneriepanier_normal				= 0x7f02002a;
		public static final int	bt_sonneriepanier_pressed				= 0x7f02002b;
		public static final int	bt_sonneries_focused					= 0x7f02002c;
		public static final int	bt_sonneries_normal						= 0x7f02002d;
		public static final int	bt_sonneries_pressed					= 0x7f02002e;
		public static final int	bt_sonneries_selected					= 0x7f02002f;
		public static final int	bt_stop_focused							= 0x7f020030;
		public static final int	bt_stop_normal							= 0x7f020031;
		public static final int	bt_stop_pressed							= 0x7f020032;
		public static final int	button_share_email						= 0x7f020033;
		public static final int	button_share_email_focused				= 0x7f020034;
		public static final int	button_share_email_normal				= 0x7f020035;
		public static final int	button_share_email_pressed				= 0x7f020036;
		public static final int	button_share_facebook					= 0x7f020037;
		public static final int	button_share_facebook_focused			= 0x7f020038;
		public static final int	button_share_facebook_normal			= 0x7f020039;
		public static final int	button_share_facebook_pressed			= 0x7f02003a;
		public static final int	button_share_twitter					= 0x7f02003b;
		public static final int	button_share_twitter_focused			= 0x7f02003c;
		public static final int	button_share_twitter_normal				= 0x7f02003d;
		public static final int	button_share_twitter_pressed			= 0x7f02003e;
		public static final int	close									= 0x7f02003f;
		public static final int	customradiobutton						= 0x7f020040;
		public static final int	default_icon							= 0x7f020041;
		public static final int	defaultthumbnail						= 0x7f020042;
		public static final int	facebook_icon							= 0x7f020043;
		public static final int	header									= 0x7f020044;
		public static final int	ic_launcher								= 0x7f020045;
		public static final int	icon_facebook							= 0x7f020046;
		public static final int	launcher								= 0x7f020047;
		public static final int	menu_close								= 0x7f020048;
		public static final int	onglet_compte_focused					= 0x7f020049;
		public static final int	onglet_compte_normal					= 0x7f02004a;
		public static final int	onglet_compte_pressed					= 0x7f02004b;
		public static final int	onglet_compte_selected					= 0x7f02004c;
		public static final int	onglet_nouveautes_focused				= 0x7f02004d;
		public static final int	onglet_nouveautes_normal				= 0x7f02004e;
		public static final int	onglet_nouveautes_pressed				= 0x7f02004f;
		public static final int	onglet_nouveautes_selected				= 0x7f020050;
		public static final int	onglet_panier_focused					= 0x7f020051;
		public static final int	onglet_panier_normal					= 0x7f020052;
		public static final int	onglet_panier_pressed					= 0x7f020053;
		public static final int	onglet_panier_selected					= 0x7f020054;
		public static final int	onglet_top_focused						= 0x7f020055;
		public static final int	onglet_top_normal						= 0x7f020056;
		public static final int	onglet_top_pressed						= 0x7f020057;
		public static final int	onglet_top_selected						= 0x7f020058;
		public static final int	picto_chevron							= 0x7f020059;
		public static final int	picto_facebook_comment					= 0x7f02005a;
		public static final int	picto_facebook_image					= 0x7f02005b;
		public static final int	picto_facebook_like						= 0x7f02005c;
		public static final int	picto_map_me							= 0x7f02005d;
		public static final int	picto_page_active						= 0x7f02005e;
		public static final int	picto_page_inactive						= 0x7f02005f;
		public static final int	picto_panier_popup						= 0x7f020060;
		public static final int	picto_popup_share						= 0x7f020061;
		public static final int	puce									= 0x7f020062;
		public static final int	separateur								= 0x7f020063;
		public static final int	sous_ban								= 0x7f020064;
		public static final int	sousmenu								= 0x7f020065;
		public static final int	splashscreen							= 0x7f020066;
		public static final int	v										= 0x7f020067;
	}
	public static final class id
	{
		public static final int	check									= 0x7f090009;
		public static final int	dialog_button_email						= 0x7f090003;
		public static final int	dialog_button_facebook					= 0x7f090005;
		public static final int	dialog_button_twitter					= 0x7f090007;
		public static final int	dialog_layout_email						= 0x7f090002;
		public static final int	dialog_layout_facebook					= 0x7f090004;
		public static final int	dialog_layout_twitter					= 0x7f090006;
		public static final int	gallery_diapo							= 0x7f09001b;
		public static final int	headerlayout							= 0x7f090001;
		public static final int	imgIcon									= 0x7f090008;
		public static final int	item_image_picto						= 0x7f090011;
		public static final int	item_image_preview						= 0x7f09000b;
		public static final int	item_layout_infos						= 0x7f090012;
		public static final int	item_text_comments						= 0x7f090014;
		public static final int	item_text_date							= 0x7f09000e;
		public static final int	item_text_description					= 0x7f090010;
		public static final int	item_text_likes							= 0x7f090013;
		public static final int	item_text_subtitle						= 0x7f09000d;
		public static final int	item_text_teaser						= 0x7f09000f;
		public static final int	item_text_title							= 0x7f09000c;
		public static final int	listView1								= 0x7f09001a;
		public static final int	main_layout_first						= 0x7f090016;
		public static final int	main_layout_main						= 0x7f090015;
		public static final int	main_layout_second						= 0x7f090017;
		public static final int	main_layout_third						= 0x7f090018;
		public static final int	main_progressbar						= 0x01010000;
		public static final int	mapview									= 0x7f090000;
		public static final int	menu_locate								= 0x7f09002d;
		public static final int	menu_quit								= 0x7f09002a;
		public static final int	menu_refresh							= 0x7f090029;
		public static final int	menu_sub								= 0x7f09002b;
		public static final int	menu_unsub								= 0x7f09002c;
		public static final int	page_list_main							= 0x7f09001c;
		public static final int	searchEditText							= 0x7f090019;
		public static final int	txtTitle								= 0x7f09000a;
		public static final int	view_edit_search						= 0x7f090027;
		public static final int	view_gallery_main						= 0x7f090024;
		public static final int	view_layout_indicator					= 0x7f090025;
		public static final int	view_list_results						= 0x7f090028;
		public static final int	view_text_indicator						= 0x7f090026;
		public static final int	selectCalendarDialogTitle				= 0x7f090022;
		public static final int	calendarsListView						= 0x7f090023;
		public static final int	page_webview_main						= 0x7f090021;
		public static final int	bdreader_option_layout					= 0x7f09001e;
		public static final int	bdreader_zoomcancel_btn					= 0x7f09001f;
		public static final int	bdreader_modedouble_btn					= 0x7f090020;
		public static final int	bdreader_galery							= 0x7f09001d;
	}
	public static final class layout
	{
		public static final int	ar_top_map								= 0x7f030000;
		public static final int	dialog_share							= 0x7f030001;
		public static final int	generic_fragment						= 0x7f030002;
		public static final int	item_contacts							= 0x7f030003;
		public static final int	item_default							= 0x7f030004;
		public static final int	item_default_facebook					= 0x7f030005;
		public static final int	item_default_facebook_comment			= 0x7f030006;
		public static final int	page									= 0x7f030007;
		public static final int	page_contacts							= 0x7f030008;
		public static final int	page_diaporama							= 0x7f030009;
		public static final int	page_list								= 0x7f03000a;
		public static final int	page_reader								= 0x7f03000b;
		public static final int	page_webview							= 0x7f03000c;
		public static final int	select_calendar_dialog					= 0x7f03000d;
		public static final int	view_bigcaroussel						= 0x7f03000e;
		public static final int	view_littlecarousel						= 0x7f03000f;
		public static final int	view_search								= 0x7f030010;
	}
	public static final class menu
	{
		public static final int	menu									= 0x7f080000;
		public static final int	menu_home								= 0x7f080001;
		public static final int	menu_map								= 0x7f080002;
	}
	public static final class string
	{
		public static final int	app_name									= 0x7f060020;
		public static final int	cancel									= 0x7f060000;
		public static final int	choose_calendar_account					= 0x7f060001;
		public static final int	choose_file								= 0x7f060002;
		public static final int	choose_picture							= 0x7f060003;
		public static final int	comment									= 0x7f060004;
		public static final int	confirm									= 0x7f060005;
		public static final int	contact_header_title					= 0x7f060021;
		public static final int	default_content							= 0x7f060006;
		public static final int	default_date							= 0x7f060007;
		public static final int	default_title							= 0x7f060008;
		public static final int	details									= 0x7f060009;
		public static final int	email									= 0x7f06000a;
		public static final int	errormsg_connexionreseau				= 0x7f06000b;
		public static final int	errormsg_gps_noctive					= 0x7f06000c;
		public static final int	facebook								= 0x7f06000d;
		public static final int	facebook_comments						= 0x7f06000e;
		public static final int	facebook_likes							= 0x7f06000f;
		public static final int	hello									= 0x7f060010;
		public static final int	html_content							= 0x7f060012;
		public static final int	html_error								= 0x7f060011;
		public static final int	localization							= 0x7f060013;
		public static final int	ok										= 0x7f060014;
		public static final int	question_quit							= 0x7f060015;
		public static final int	quit									= 0x7f060016;
		public static final int	refresh									= 0x7f060017;
		public static final int	search									= 0x7f060018;
		public static final int	send_mail								= 0x7f060019;
		public static final int	setting									= 0x7f06001a;
		public static final int	share									= 0x7f06001b;
		public static final int	share_ko								= 0x7f06001c;
		public static final int	share_ok								= 0x7f06001d;
		public static final int	twitter									= 0x7f06001e;
		public static final int	googlemaps_key							= 0x7f06001f;
		public static final int	notification_title						= 0x7f060026;
		public static final int	notification_inprogress_title			= 0x7f060025;
		public static final int	notification_inprogress_text			= 0x7f060024;
		public static final int	notification_ending_title				= 0x7f060023;
		public static final int	notification_ending_text				= 0x7f060022;
		public static final int	message_toast_basket					= 0x7f060027;
		public static final int	message_toast_ringtone_contact_ok		= 0x7f060028;
		public static final int	message_toast_ringtone_default_ok		= 0x7f060029;
		public static final int	message_toast_ringtone_contact_ko		= 0x7f06002a;
		public static final int	message_toast_ringtone_default_ko		= 0x7f06002b;
		public static final int	message_toast_contact_button_ko			= 0x7f06002c;
		public static final int	message_toast_contact_button_notfound	= 0x7f06002d;
		public static final int	message_toast_download_inprogress		= 0x7f06002e;
		public static final int	message_toast_download_ko				= 0x7f06002f;
		public static final int	message_toast_download_ok				= 0x7f060030;
		public static final int	message_toast_maximum_download			= 0x7f060031;
		public static final int	message_toast_mediastore_ko				= 0x7f060032;
		public static final int	message_toast_nouid						= 0x7f060033;
		public static final int	message_preview_problem					= 0x7f060034;
		public static final int	push_off									= 0x7f060035;
		public static final int	push_on									= 0x7f060036;
		public static final int	text_dialog_ringtone_contact			= 0x7f060037;
		public static final int	text_dialog_ringtone_default			= 0x7f060038;
		public static final int	url_prod								= 0x7f060039;
		public static final int	url_test								= 0x7f06003a;
	}
	public static final class style
	{
		public static final int	CustomTheme								= 0x7f070020;
		public static final int	RadioButton								= 0x7f070021;
		public static final int	bigcaroussel							= 0x7f07001f;
		public static final int	bold									= 0x7f070019;
		public static final int	fill									= 0x7f070000;
		public static final int	fill_center								= 0x7f070001;
		public static final int	fill_horizontal							= 0x7f070002;
		public static final int	fill_translucid							= 0x7f070017;
		public static final int	fill_vertical							= 0x7f070003;
		public static final int	fill_vertical_center					= 0x7f070004;
		public static final int	hfillwwrap								= 0x7f070005;
		public static final int	hfillwwrap_center		 				= 0x7f070006;
		public static final int	hfillwwrap_vertical						= 0x7f070007;
		public static final int	hwrapw0									= 0x7f070008;
		public static final int	hwrapwfill								= 0x7f070009;
		public static final int	hwrapwfill_center						= 0x7f07000a;
		public static final int	hwrapwfill_horizontal					= 0x7f07000c;
		public static final int	hwrapwfill_leftcenter					= 0x7f07000b;
		public static final int	hwrapwfill_vertical						= 0x7f07000d;
		public static final int	hwrapwfill_vertical_center				= 0x7f07000e;
		public static final int	listview								= 0x7f070016;
		public static final int	picture									= 0x7f07001d;
		public static final int	picture_facebook						= 0x7f07001e;
		public static final int	separator								= 0x7f070014;
		public static final int	separator_vertical						= 0x7f070015;
		public static final int	text									= 0x7f070018;
		public static final int	text_dialog								= 0x7f07001a;
		public static final int	text_dialog_title						= 0x7f07001b;
		public static final int	text_facebook							= 0x7f07001c;
		public static final int	wrap									= 0x7f07000f;
		public static final int	wrap_center								= 0x7f070010;
		public static final int	wrap_horizontal							= 0x7f070011;
		public static final int	wrap_vertical							= 0x7f070012;
		public static final int	wrap_vertical_center					= 0x7f070013;
	}
	public static final class styleable
	{
		public static final int[]	Carousel							= { 0x010100af, 0x01010112, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
		public static final int	Carousel_Items							= 3;
		public static final int	Carousel_SelectedItem					= 4;
		public static final int	Carousel_Theta							= 6;
		public static final int	Carousel_UseReflection					= 2;
		public static final int	Carousel_android_animationDuration		= 1;
		public static final int	Carousel_android_gravity				= 0;
		public static final int	Carousel_maxQuantity					= 8;
		public static final int	Carousel_maxTheta						= 5;
		public static final int	Carousel_minQuantity					= 7;
		public static final int[] CoverFlow								= { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int	CoverFlow_imageHeight					= 1;
		public static final int	CoverFlow_imageReflectionRatio			= 4;
		public static final int	CoverFlow_imageWidth					= 0;
		public static final int	CoverFlow_reflectionGap					= 3;
		public static final int	CoverFlow_withReflection				= 2;
	}
}
