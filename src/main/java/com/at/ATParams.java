package com.at;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The tag parameters are kept in insertion order, because LinkedHashMap keeps that order when
 * toString builds the query. Putting an existing key again replaces its value but keeps its
 * original position.
 */
public class ATParams extends LinkedHashMap<String, String> {

	/***************************************************************************************************
	 * CONSTANTE
	 ***************************************************************************************************/
	public static final String LOG_TAG = "ATParams";
	/***************************************************************************************************
	 * ENUMERATION
	 ***************************************************************************************************/

	public enum clicType {
		navigation(0), // N
		download(1), // T
		exitPage(2), // S
		action(3); // A
		private int value;

		clicType(int value) {
			this.value = value;
		}

		public int getIntValue() {
			return this.value;
		}

		/**
		 * The switch is on the stored int, so a new constant with an unlisted value returns "" and
		 * is then dropped from the query by toString.
		 */
		public String getStrValue() {
			switch (value) {
			case 0:
				return KEY.CLICTYPE_N;
			case 1:
				return KEY.CLICTYPE_T;
			case 2:
				return KEY.CLICTYPE_S;
			case 3:
				return KEY.CLICTYPE_A;
			default:
				return "";
			}
		}
	}

	public enum mediaType {
		mediaTypeAudio(0),
		// audio
		mediaTypeVideo(1),
		// video
		mediaTypeAnimation(2);
		// animation

		private int value;

		mediaType(int value) {
			this.value = value;
		}

		public int getIntValue() {
			return this.value;
		}

		public String getStrValue() {
			switch (value) {
			case 0:
				return KEY.MEDIATYPE_AUDIO;
			case 1:
				return KEY.MEDIATYPE_VIDEO;
			case 2:
				return KEY.MEDIATYPE_ANIMATION;
			default:
				return "";
			}
		}

		
	}

	public enum mediaQuality {

		/* 22kHz */
		quality22khz(1),
		/* 44kHz */
		quality44khz(2),
		/* 32kHz */
		quality32khz(3),
		/* 70kHz */
		quality70khz(4);

		private int value;
		mediaQuality(int value) {
			this.value = value;
		}
		public String getValue() {
			return String.valueOf(this.value);
		}
	}// end mediaQuality itype

	public enum mediaStream {
		mediaStream64kpbs(1), // 64kpbs
		mediaStream128kpbs(2), // 128kpbs
		mediaStream160kpbs(3), // 160kpbs
		mediaStream192kpbs(4), // 192kpbs
		mediaStream224kpbs(5), // 224kpbs
		mediaStream256kpbs(6), // 256kpbs
		mediaStream320kpbs(7), // 320kpbs
		mediaStream22kpbs(8), // 22kpbs
		mediaStream96kpbs(9), // 96kpbs
		mediaStream112kpbs(10), // 112kpbs
		mediaStream300kpbs(11), // 300kpbs
		mediaStream500kpbs(12), // 500kpbs
		mediaStream1000kpbs(13);// 1000kpbs
		private int value;

		mediaStream(int value) {
			this.value = value;
		}

		public String getValue() {
			return String.valueOf(this.value);
		}
	}// end mediaStream

	public enum mediaExtension {
		mp3(1), wma(2), wav(3), aiff(4), aac(5), mpeg(6), flv(7), swf(8), mp4(
				9), avi(10), mkv(11), wmv(12), mp3G(13), rm(14), rmvb(15), mov(
				16), ogg(17);
		private int value;

		mediaExtension(int value) {
			this.value = value;
		}

		public String getValue() {
			String ret = String.valueOf(this.value);
			return ret;
		}
	}

	public enum mediaSource {
		sourceInt(0), sourceExt(1);
		private int value;

		mediaSource(int value) {
			this.value = value;
		}

		public String getValue() {
			switch (value) {
			case 0:
				return KEY.MEDIASOURCE_INT;
			case 1:
				return KEY.MEDIASOURCE_EXT;
			default:
				return "";
			}
		}

	}

	public enum mediaAction {
		play, pause, stop, forward, backward, share, email, favor, downloadAct, move, info, perso, refresh
	}

	public enum mediaSourceType {
		clip, live
	}

	public static class Network {
		public static final String OFF_LINE = "offline";
		public static final String WIFI = "wifi";
		public static final String GSM = "gsm";
	}

	/***************************************************************************************************
	 * VARIABLE MEMBER
	 ***************************************************************************************************
	 */
	private Timer m_oTimer = null;
	public ArrayList<ATProductElement> arrProduct = new ArrayList<ATProductElement>();

	/***************************************************************************************************
	 * KEY CONSTANT
	 ***************************************************************************************************
	 */
	public static final class KEY {
		public static String LNG = "lng";
		public static String MDL = "mdl";
		public static String OS = "os";
		public static String CN = "cn";
		public static String APVR = "apvr";
		public static String IDCLIENT = "idclient";
		public static String S2 = "s2";
		public static String S = "s";
		public static String P = "p";
		public static String NA = "na";
		public static String HL = "hl";    
		public static String XTO = "xto";
		public static String X = "x";
		public static String F = "f";
		public static String MC = "mc";
		public static String NP = "np";
		public static String CLIC = "clic";
		public static String TYPE = "type";
		public static String ATI = "ati";
		public static String ATC = "atc";
		public static String PUB = "pub";
		// MEDIA
		public static String PLYR = "plyr";
		public static String A = "a";
		public static String R = "rfsh";
		public static String M1 = "m1";
		public static String M3 = "m3";
		public static String M4 = "m4";
		public static String M5 = "m5";
		public static String M6 = "m6";
		public static String M7 = "m7";
		public static String M8 = "m8";
		// VALIDATION
		public static String CMD = "cmd";
		public static String ROIMT = "roimt";
		public static String MTHT = "mtht";
		public static String MTTTC = "mtttc";
		public static String FP = "fp";
		public static String FPHT = "fpht";
		public static String TAX = "tax";
		public static String MP = "mp";
		public static String DL = "dl";
		public static String ST = "st";
		public static String NEWCUS = "newcus";
		public static String PCD = "pcd";
		public static String PDT = "pdt";
		public static String QTE = "qte";
		public static String MT = "mt";
		public static String DSC = "dsc";
		public static String DSCHT = "dscht";
		public static String PCODE = "pcode";
		// PRIVATE KEY : SPECIAL KEY WILL BE USE INTO CLASS MUST LEARN THIS TO
		// DON'T USE ANY OF THEM
		public static String INT = "INT";
		// CLICTYPE
		public static String CLICTYPE_N = "N";
		public static String CLICTYPE_T = "T";
		public static String CLICTYPE_S = "S";
		public static String CLICTYPE_A = "A";
		// MEDIATYPE
		public static String MEDIATYPE_AUDIO = "audio";
		public static String MEDIATYPE_VIDEO = "video";
		public static String MEDIATYPE_ANIMATION = "animation";
		// MEDIASOURCE
		public static String MEDIASOURCE_INT = "int";
		public static String MEDIASOURCE_EXT = "ext";
		// PRODUCT
		public static String ID_COMMANDC = "ID_COMMANDC";
		public static String PRODUCT_NAME = "PRODUCT_NAME";
		public static String QUANTITY = "QUANTITY";
		public static String PRICE = "PRICE";
		public static String PRICE_TAXES = "PRICE_TAXES";
		public static String TAXES = "TAXES";
		public static String DS = "DS";
		public static String DSCC = "DSCC";
		public static String DISCOUNT_CODE = "DISCOUNT_CODE";
    // Geographic location
    public static String LATITUDE = "gx";
    public static String LONGITUDE = "gy";
		public static String MFMD = "mfmd";
	}

	/**
	 * @return the null
	 */
	public String init() {
		return null;
	}

	/**
	 * @param advertisement
	 *            name
	 * @param advertisement
	 *            type
	 */
	public void setAdvertissementShowWithName(String name, String advertType) {
		this.setType(advertType);
		this.put(KEY.ATI, name);
	}

	/**
	 * @param connection
	 *            type
	 */
	public void setNetwork(final String status) {
		this.put(KEY.CN, status);
	}

  /**
   * @param connection
   *            type
   */
  public void setNetwork(ATTag.OfflineMode offlinemode, ATReachability.NetworkStatus tmp) {
    // OfflineModeAlways takes priority over the reachability status. NotReachable is reported as
    // wifi, and a null or any other status leaves cn unchanged.
    try {
      if (offlinemode == ATTag.OfflineMode.OfflineModeAlways) {
        this.setNetwork(Network.OFF_LINE);
      } else
        if (tmp == ATReachability.NetworkStatus.ReachableViaWiFi) {
          this.setNetwork(Network.WIFI);
        } else if (tmp == ATReachability.NetworkStatus.ReachableViaWWAN){
          this.setNetwork(Network.GSM);
        } else if (tmp == ATReachability.NetworkStatus.NotReachable){
          this.setNetwork(Network.WIFI);
        }
    } catch (Throwable e) {
      Log.d(LOG_TAG,"Unable to get wifi state");
    }
  }

	/**
	 * @param advertisement
	 *            name
	 * @param advertisement
	 *            type
	 */
	public void setAdvertissementTouchWithName(String name, String advertType) {
		this.setType(advertType);
		this.put(KEY.ATC, name);
	}

	/**
	 * @param campaignName
	 *            name to put on de at code.
	 */
	public void setCampaign(String campaignName) {
		this.put(KEY.XTO, campaignName);
	}

	/**
	 * @param dsc
	 *            discount with taxes
	 * @param dscht
	 *            dsc without taxes
	 */
	public void setDiscountWithTaxes(String dsc, String dscht) {

		// Decimal commas are turned into dots before storing. A null argument throws
		// NullPointerException.
		this.put(KEY.DSC, dsc.replace(',', '.'));
		this.put(KEY.DSCHT, dscht.replace(',', '.'));
	}

	/**
	 * @param typeIn
	 *            set the value of param clic
	 */
	public void setClic(clicType typeIn) {
		this.put(KEY.CLIC, typeIn.getStrValue());
	}

	/**
	 * @param idCritera
	 *            appended to the "x" key
	 * @param valueCritera
	 *            define to the custom critera.
	 */
	public void setCustomCritera(String idCritera, String valueCritera) {
		// The id is appended to the key, so "1" gives the key "x1". Reusing an id overwrites the
		// earlier value.
		this.put(KEY.X + idCritera, valueCritera);
	}

	/**
	 * @param idFormCritera
	 *            appended to the "f" key
	 * @param valueForm
	 *            define to the custom form critera.
	 */
	public void setCustomForm(String idFormCritera, String valueForm) {
		this.put(KEY.F + idFormCritera, valueForm);
	}

	public void setDelivery(String delivery) {
		this.put(KEY.DL, delivery);
	}

	/**
	 * @param level2
	 *            - level 2 site ID, sent as '&s2='
	 */
	public void setLevel2(String level2) {
		this.put(KEY.S2, level2);
	}

	public boolean hasLevel2() {
		return this.containsKey(KEY.S2);
	}

	/**
	 * @param action
	 *            - Define action to processus
	 */
	public void setMediaAction(mediaAction action) {
		this.put(KEY.A, action.toString());
	}

	/**
	 * @param refresh
	 *            - Time before refresh(very important)
	 */
	public void setMediaRefresh(String refresh) {
		this.put(KEY.R, refresh);
	}

	/**
	 * @param duration
	 *            - duration of the media.
	 */
	public void setMediaDuration(String duration) {
		this.put(KEY.M1, duration);
	}

	/**
	 * @param stream
	 *            - Define the actual stream used by user.
	 */
	public void setMediaStream(mediaStream stream) {
		this.put(KEY.M4, stream.getValue());
	}

	/**
	 * @param identity
	 *            - identity of the player.
	 */
	public void setMediaPlayerIdentity(String identity) {
		this.put(KEY.PLYR, identity);
	}

	/**
	 * @param quality
	 *            - Define the actual quality of the player.
	 */
	public void setMediaQuality(mediaQuality quality) {
		this.put(KEY.M3, quality.getValue());
	}

	/**
	 * @param size
	 *            - size of the media.
	 */
	public void setMediaSize(String size) {
		this.put(KEY.M7, size);
	}

	/**
	 * @param internal
	 *            or external source
	 */
	public void setMediasource(mediaSource source) {
		this.put(KEY.M5, source.getValue());
	}

	/**
	 * @param type
	 *            - If the stream is Live or Clip
	 */
	public void setMediaStreamType(mediaSourceType type) {
		this.put(KEY.M6, type.toString());
	}

	/**
	 * @param audio
	 *            , video or animation
	 */
	public void setMediaType(mediaType type) {
		this.put(KEY.TYPE, type.getStrValue());
	}

	/**
	 * @param extension
	 *            - the extension of the media
	 */
	public void setMediaExtension(mediaExtension extension) {
		this.put(KEY.M8, extension.getValue());
	}

	/**
	 * @param NewCustomer
	 *            status, 1 for new, 0 for old
	 */
	public void setNewCustomer(final boolean NewCustomer) {
		this.put(KEY.NEWCUS, NewCustomer ? "1" : "0");
	}

	/**
	 * Call at('&cmd=') followed by an orderCode.
	 */
	public void setOrderId(String orderId) {
		this.put(KEY.CMD, orderId);
	}

	/**
	 * @param price
	 *            WITH taxes
	 */
	public void setOrderPrice(String price) {
		this.put(KEY.ROIMT, price.replace(',', '.'));
	}

	/**
	 * @param price
	 *            WITHOUT taxes
	 */
	public void setOrderPriceWithoutTaxes(String priceWithoutTaxes) {
		this.put(KEY.MTHT, priceWithoutTaxes.replace(',', '.'));
	}

	/**
	 * @param price
	 *            WITH taxes
	 */
	public void setOrderPriceWithTaxes(String priceWithoutTaxes) {
		this.put(KEY.MTTTC, priceWithoutTaxes.replace(',', '.'));
	}

	public void setPage(String page) {
		this.put(KEY.P, page);
	}

	public void setPaymentMethod(String paymentMethod) {
		this.put(KEY.MP, paymentMethod);
	}

	/**
	 * @param promotionCode
	 */
	public void setPromotionCode(String promotionCode) {
		this.put(KEY.PCD, promotionCode);
	}

	/**
	 * @param keywords
	 * @param numberOfResult
	 */
	public void setSearchEngineKeywords(String keywords, String numberOfResult) {
		this.put(KEY.MC, keywords);
		this.put(KEY.NP, numberOfResult);
	}

	/**
	 * @param shippingWithoutTaxe
	 *            , WITHOUT taxes
	 * @param shippingWithTaxes
	 *            , WITH taxes
	 */
	public void setShippingCostWithoutTaxe(String shippingWithoutTaxe,
			String shippingWithTaxes) {
		// Note the argument order: fp takes the second parameter, the price with taxes, and fpht
		// takes the first.
		this.put(KEY.FP, shippingWithTaxes.replace(',', '.'));
		this.put(KEY.FPHT, shippingWithoutTaxe.replace(',', '.'));
	}

	/**
	 * @param Status
	 */
	public void setStatus(String status) {
		this.put(KEY.ST, status);
	}

	/**
	 * @param taxes
	 *            are needed to define, in non-taxed tags, the effective sale
	 *            value of products <br>
	 *            without taxes : mt = roimt - tax
	 */
	public void setTaxes(String taxes) {
		this.put(KEY.TAX, taxes.replace(',', '.'));
	}

	/**
	 * @param type
	 *            = VALUE , denoting the type of graphic creation used :
	 *            banner,<br>
	 *            layer, video, etc.
	 */
	public void setType(String type) {
		this.put(KEY.TYPE, type);
	}

     /**
     * @param lat -
     *         define the latitude of user
     * @param ln -
     *          define the longitude of use
     */
   public void setLocation(final double lat, final double ln){
         this.put(KEY.LATITUDE, Double.toString(lat));
         this.put(KEY.LONGITUDE, Double.toString(ln));
   }

	/**
	 * Builds an advertising tag (internal or publisher) and stores it as an
	 * impression (ati) or a click (atc).
	 * 
	 * @param showOrClick
	 *            true = impression, false = click
	 * @param IntOrExt
	 *            true = internal, false = publisher
	 * @param idCampaign
	 * @param creation
	 * @param variant
	 * @param format
	 * @param adEmplacement
	 * @param adEmplacementDetail
	 * @param annonceur
	 * @param square
	 */
	public void xt_ad(boolean showOrClick, boolean IntOrExt, String idCampaign,
			String creation, String variant, String format,
			String adEmplacement, String adEmplacementDetail, String annonceur,
			String square) {

		StringBuilder sb = new StringBuilder();
		// An internal ad gives "INT-<campaign>-[square]" with an unbracketed campaign. Otherwise
		// the result is
		// "pub-[campaign]-[creation]-[variant]-[format]-[emplacement]-[detail]-[advertiser]". Null
		// parts still keep their dashes.
		if (IntOrExt == true) {
			// 1=interne, 0=publicité interne
			sb.append(KEY.INT).append("-").append(isNull(idCampaign)).append("-")
					.append(isNull(square, true));

		} else {
			sb.append(KEY.PUB);
			sb.append('-');
			sb.append(isNull(idCampaign, true));
			sb.append('-');
			sb.append(isNull(creation, true));
			sb.append('-');
			sb.append(isNull(variant, true));
			sb.append('-');
			sb.append(isNull(format, true));
			sb.append('-');
			sb.append(isNull(adEmplacement, true));
			sb.append('-');
			sb.append(isNull(adEmplacementDetail, true));
			sb.append('-');
			sb.append(isNull(annonceur, true));
		}
		// An impression is stored under ati and a click under atc. Both keys can be on the same
		// map if the method is called twice.
		if (showOrClick) {
			this.put(KEY.ATI, sb.toString());
		} else {
			this.put(KEY.ATC, sb.toString());
		}
	}

	/**
	 * Ajoute un élément produit. Cet appel de fonction est nécessaire pour
	 * rattacher les éléments produits à la commande.
	 * 
	 * @param prod
	 */
	public void xt_addProduct(ATProductElement prod) {
		this.arrProduct.add(prod);
	}

	/**
	 * Cette fonction permet d’envoyer au serveur une action
	 * d’utilisateur.
	 * 
	 * @param level2
	 *            - this Level2 is the good increment !!! you need to identify it
	 * @param clickName
	 * @param clickType
	 *            (clicType.navigation)
	 */
	public void xt_click(String level2, String clickName, clicType clickType) {
		this.setLevel2(level2);
		this.put(KEY.P, clickName);
		this.setClic(clickType);
	}

	/**
	 * @param mediaTp
	 * @param level2
	 * @param playerId
	 * @param mediaName
	 * @param mediaAct
	 * @param refreshTime
	 * @param mediaDuration
	 * @param mediaQlt
	 * @param mediaStr
	 * @param mediaSrc
	 * @param liveOrClip
	 *            true= Live false= Clip
	 * @param mediaSize
	 *            (w * h)
	 * @param mediaExt
	 * 
	 * 
	 *            PARAMETER : mediaType mediaTp -audio -video -animation String
	 *            level2 - this Level2 is the good increment !!! you need to
	 *            identify it String playerId -will permit to set identify of
	 *            the player String mediaName -name of the media String ->
	 *            we need to pay attention to the string with playerId string
	 *            because both string will used to compute key (if they are the
	 *            same the same key will be used an it will compute some invalid
	 *            result) String mediaSize -size of the media is format such as
	 *            70x74 String refreshTime -this string is used to repeat the at
	 *            code after this time here if u pass 0 the refresh is
	 *            considering to the default value String mediaDuration -this
	 *            string contain the duration of the media mediaSource mediaSrc
	 *            -enum contain the value mediaSoucreInt mediaSourceExt
	 */
	public void xt_rm(mediaType mediaTp, String level2, String playerId,
			String mediaName, mediaAction mediaAct, String refreshTime,
			String mediaDuration, mediaQuality mediaQlt, mediaStream mediaStr,
			mediaSource mediaSrc, boolean liveOrClip, String mediaSize,
			mediaExtension mediaExt) {
		/*
		 * - On play, the tag is sent again every ‘iRefr’ ms (minimum = 5000)
		 * until pause or stop.
		 */

		this.setMediaType(mediaTp);
		// MANDATORY
		this.setLevel2(level2);
		this.setMediaPlayerIdentity(playerId);
		// Player id and media name are both keys of the same media entry, so they should differ.
		this.setPage(mediaName); // playerId != mediaName
		this.setMediaAction(mediaAct);
		this.setMediaSize(mediaSize);

		// OPTIONNEL
		this.setMediaRefresh(refreshTime);
		this.setMediaDuration(mediaDuration); // Optionnel
		this.setMediaQuality(mediaQlt);
		this.setMediaStream(mediaStr);
		this.setMediasource(mediaSrc);
		// true selects live and false selects clip.
		this.setMediaStreamType((liveOrClip == true) ? mediaSourceType.live
				: mediaSourceType.clip);
		this.setMediaExtension(mediaExt);
		// end OPTIONNEL

		double iRefr = 0;
		try {
			// NOTE: iRefr & duration need to be in millisecond
			if (Math.floor(Integer.parseInt(refreshTime)) < 5) {
				iRefr = 5000;
			} else {
				iRefr = Math.floor(Integer.parseInt(refreshTime)) * 1000;
			}
		} catch (Throwable e) {

		}

		// A pause or stop ends the refresh whatever refresh time it carries.
		if (iRefr != 0 || mediaAct == mediaAction.pause || mediaAct == mediaAction.stop) {
			// ========================================================================================================
			// ========================================================================================================
			final mediaType p_mediaTp = mediaTp;
			final String p_level2 = level2;
			final String p_playerId = playerId;
			final String p_mediaName = mediaName;
			// The repeated call uses refresh instead of the original action, so a tick never
			// schedules another timer.
			final mediaAction p_mediaAct = mediaAction.refresh;
			final String p_refreshTime = refreshTime;
			final String p_mediaDuration = mediaDuration;
			final mediaQuality p_mediaQlt = mediaQlt;
			final mediaStream p_mediaStr = mediaStr;
			final mediaSource p_mediaSrc = mediaSrc;
			final boolean p_liveOrClip = liveOrClip;
			final String p_mediaSize = mediaSize;
			final mediaExtension p_mediaExt = mediaExt;
			// The task calls xt_rm again with mediaAction.refresh and then sends the tag, so every
			// tick rewrites the same keys on this map before sending.
			final TimerTask mUpdateTimeTask = new TimerTask() {
				public void run() {
					xt_rm(p_mediaTp, p_level2, p_playerId, p_mediaName,
							p_mediaAct, // mediaAction.refresh
							p_refreshTime, p_mediaDuration, p_mediaQlt,
							p_mediaStr, p_mediaSrc, p_liveOrClip, p_mediaSize,
							p_mediaExt);
					xt_sendTag();
				}
			};
			// ========================================================================================================
			// ========================================================================================================
			// Only play schedules the repeat and only pause or stop cancels it. Any other action,
			// including the refresh sent by the task itself, leaves the timer running unchanged.
			if (mediaAct == mediaAction.play) {

				// start timer, in place of the repeat of an earlier play
				if (m_oTimer != null) {
					m_oTimer.cancel();
				}
				m_oTimer = new Timer();
				m_oTimer.scheduleAtFixedRate(mUpdateTimeTask, (long) iRefr,
						(long) iRefr);

			} else if (mediaAct == mediaAction.pause
					|| mediaAct == mediaAction.stop) {
				// stop timer !
				if (m_oTimer != null) {
					m_oTimer.cancel();
				}
				// A cancelled Timer cannot take new tasks, so it is dropped here and the next play
				// creates a fresh one.
				m_oTimer = null;
			}
		}

	}

	public void xt_sendTag() {
		ATTag.tagPage(this);
	}

	protected int countProducts() {

		return 0;
	}

	private String isNull(Object obj) {
		return this.isNull(obj, false);
	}

	/**
	 * Returns "" for null or for anything that is not a String. With addCrochet, a String "x"
	 * becomes "[x]".
	 */
	private String isNull(Object obj, boolean addCrochet) {
		if (obj != null) {
			if (obj instanceof String) {
				return (addCrochet == true) ? '['
						+ ((obj != null) ? obj.toString() : "") + ']'
						: ((obj != null) ? obj.toString() : "");
			}
		}
		return "";
	}

	/**
	 * Builds the query string from the non-empty parameters, followed by the
	 * products.
	 * 
	 * @return the encoded parameters
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = this.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (iter.hasNext()) {
			entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			// Keys whose value is null or empty are left out of the query string. Keys set to ""
			// therefore disappear rather than being sent empty.
			if (val != null && val.length() > 0) {
				// The one-argument URLEncoder.encode uses the platform default charset.
				sb.append("&").append(key).append("=")
						.append(URLEncoder.encode(val));
			}
		}

		/*
		 *_ids: displays the command ID.. <br>
		 *_na: displays the product name. <br>
		 *_qu: displays the product quantity<br>
		 *_pu: displays the individual unit price<br>
		 *_pt: displays the total price (i.e. quantity x individual unit price).<br>
		 *_di: displays the discount.<br>
		 *_pc: displays the order or promotion code.
		 * Rque : Pour tout ceci, ajouter le suffix de l'index du produit
		 */
		if (this.arrProduct != null) {
			int size = this.arrProduct.size();
			// Products come after all key/value pairs and use one-based indexes, so the first
			// product gets suffix 1, the second 2, and so on.
			for (int i = 0; i < size; i++) {
				sb.append(this.arrProduct.get(i).toString(i + 1));
			}
		}
		return sb.toString();
	}
}
