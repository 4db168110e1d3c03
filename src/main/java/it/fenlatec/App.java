/*
 * Adapts the OTML framework to this app by answering its hooks with the activities, dialogs,
 * component factories, parameter resolvers, custom actions and key material it asks for. onCreate
 * fills the shared CryptoKeys in ConfigHolder with token endpoint paths, the token server key, a
 * QR URL scheme taken from the st_url_scheme resource and a fingerprint salt. It then installs a
 * trace manager that routes two event types to two senders, sets an action tracer, removes TRACE
 * from the log aspects and persists that set, and records build data for analytics. A notification
 * intent is held in notificationIntent until the app reports ready, then handed to
 * DelayedEventJournals. Tutorial closing is announced with a process-local broadcast.
 */
package it.fenlatec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.activity.h0_2;
import androidx.core.app.EndpointConfiguration;
import androidx.core.app.g0_2;
import androidx.fragment.app.b2_2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrinor.mp.android.util.log.Log;
import com.lorrinor.otml.BaseFunction;
import com.lorrinor.otml.DivisionFunction;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.NumberSmartCodeFunction;
import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlCallbackMarker;
import com.lorrinor.otml.ComponentFactory;
import com.lorrinor.otml.OtmlFlag;
import com.lorrinor.otml.OtmlMarkerBase;
import com.lorrinor.otml.component.ValidableDecorator;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.dialog.OtmlDialog;
import com.lorrinor.otml.core.delayedevent.DelayedEventJournals;
import com.lorrinor.otml.util.SecureStorage;

import com.jalrevel.mobiletoken.fingerprint.FingerprintKeys;

import textstyle.FontStyle2;
import textstyle.FontStyleConfigurator;


import drawable.DrawableFactory;

import ralleria.ConfigHolder;
import ralleria.CryptoKeys;

import app.trace.TraceRequestBase;

import text.StringUtils;
import app.trace.TraceClock;

import app.token.request.TraceRequest;

import app.trace.TraceEvent;
import app.trace.TraceSender;
import app.trace.TraceSpec;

import app.trace.TraceManagerBuilder;

import analytics.AnalyticsHelper;

import logging.LogGate;

import it.fenlatec.StringIds;

import app.action.ContactHandler;
import app.action.OtmlCommandHandler;
import app.action.ActionHandler;
import app.action.StateParamResolver;
import app.action.AmountComponentFactory;

import app.action2.ActionCommand;
import app.action2.ParameterResolver;

import app.mobiletoken.MobileTokenActionHandler;
import app.mobiletoken.MobileTokenPropertyResolver;
import app.mobiletoken.MultiActionCommand;
import app.mobiletoken.OtpLabelComponentFactory;
import app.mobiletoken.PinChangeCommand;
import app.mobiletoken.SignActionState;
import app.mobiletoken.TokenActionHandler;
import app.mobiletoken.ActivationHandler;
import app.mobiletoken.TokenSyncCommand;

import it.fenlatec.otml.CbProgressDialog;
import it.fenlatec.views.CbDialog;
import it.fenlatec.views.CbDialogNoMargin;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class App extends OtmlApplication {

	/**
	 * Preference key that onAppStarting_ sets to null in SecureStorage on every app start.
	 */
	static final String MP_CUSTOMSCHEME_PREF = "hv266df";

	/**
	 * Read only through the static getters below; the generation time starts at 0L until something
	 * sets it.
	 */
	private static String qrcodeAtac;
	private static long qrcodeAtacTimeGeneration = 0L;

	/**
	 * Action of the local broadcast sent by doMsgActionDestroy; a receiver must register for this
	 * exact string to get it.
	 */
	static final String ACTION_BROADCASTACTION = "com.jalrevel.chebanca.android.cheBanca";

	/**
	 * Extra key carrying the int code in that broadcast, and the code setCloseCheBancaTutorial
	 * sends with it.
	 */
	static final String AUTODESTROYHELP = "destroyHelpAction8830173";
	static final int AUTODESTROYHELP_casistica = 656;

	public static String getCustomSchemeUrlPrefix() {
		return OtmlApplication.getContext().getString(R.string.st_url_scheme) + "://MP/";
	}

	

	/**
	 * Notification intent waiting for the app to become ready; manageNotification sets it, and it
	 * is cleared once dispatched or when the app closes.
	 */
	private Intent notificationIntent;
	/**
	 * One shared instance, so every call to getOtmlFontStyleConfigurator_ returns the same
	 * configurator and the validation font style is looked up in it.
	 */
	private final FontStyleConfigurator simpleFontStyleConfigurator = new FontStyleConfigurator();

	/**
	 * Relative token service paths, copied into CryptoKeys in onCreate.
	 */
	private static final String TOKEN_ACK_URL_PATH = "/token/ack";
	private static final String CHANGE_PIN_URL_PATH = "/token/changePin";
	private static final String ACTIVATION_URL_PATH = "/token/activateToken";
	private static final String CONFIRMATION_URL_PATH = "/token/completeTokenActivation";
	private static final String DEEP_SYNC_URL_PATH = "/token/deepSync";
	private static final String SIMPLE_SYNC_URL_PATH = "/token/simpleSync";

	/**
	 * RSA modulus and exponent of the token server key; onCreate wraps them with TokenServerKey
	 * before storing them in CryptoKeys.
	 */
	private static final BigInteger MT_PUBLIC_KEY_MODULUS = new BigInteger("151198599432652320020286720786574791479753907863453328072931976479877006872555269340683286203239808505588401239987139881520115078681676483138422937995887187291183318147513694727169093624936915188011636039773647686339402533874449432059006041342943681479975466464179586342119483254403139737413143446038652183969");
	private static final BigInteger MT_PUBLIC_KEY_EXPONENT = new BigInteger("65537");

	private static final BigInteger PUBLIC_KEY_OPEN_URL_MODULUS = new BigInteger("25619625946775124076898339486630232224574738386555779566214420812070353355281155043565062716495475630015913808878826327327355383080593182822660237506282796183681773712980633905383125471633097944289883608567863221159542825737499574746635931078656048311853562000910557913990238783786683690646919214161467152000299418179048541033297339042674856612674803613153470504538300100674165821307404576556790800058484000746650028989942396866390288560682535055422702359212439603210164426747438424247091462829928918705688162805588055786288022331817729366382541587070057989773099058439973486634267641940276003340383540089334793812337");
	private static final BigInteger PUBLIC_KEY_OPEN_URL_EXPONENT = new BigInteger("65537");
	
	private static final byte[] SERVICES_MASTERCARD_COM_ROOT_CERT = new byte[]{
		(byte)0x30, (byte)0x82, (byte)0x04, (byte)0x3e, (byte)0x30, (byte)0x82, (byte)0x03, (byte)0x26, (byte)0xa0, (byte)0x03, (byte)0x02, (byte)0x01, (byte)0x02, (byte)0x02, (byte)0x04, (byte)0x4a,
		(byte)0x53, (byte)0x8c, (byte)0x28, (byte)0x30, (byte)0x0d, (byte)0x06, (byte)0x09, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d, (byte)0x01, (byte)0x01, (byte)0x0b,
		(byte)0x05, (byte)0x00, (byte)0x30, (byte)0x81, (byte)0xbe, (byte)0x31, (byte)0x0b, (byte)0x30, (byte)0x09, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x06, (byte)0x13, (byte)0x02,
		(byte)0x55, (byte)0x53, (byte)0x31, (byte)0x16, (byte)0x30, (byte)0x14, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x0a, (byte)0x13, (byte)0x0d, (byte)0x45, (byte)0x6e, (byte)0x74,
		(byte)0x72, (byte)0x75, (byte)0x73, (byte)0x74, (byte)0x2c, (byte)0x20, (byte)0x49, (byte)0x6e, (byte)0x63, (byte)0x2e, (byte)0x31, (byte)0x28, (byte)0x30, (byte)0x26, (byte)0x06, (byte)0x03,
		(byte)0x55, (byte)0x04, (byte)0x0b, (byte)0x13, (byte)0x1f, (byte)0x53, (byte)0x65, (byte)0x65, (byte)0x20, (byte)0x77, (byte)0x77, (byte)0x77, (byte)0x2e, (byte)0x65, (byte)0x6e, (byte)0x74,
		(byte)0x72, (byte)0x75, (byte)0x73, (byte)0x74, (byte)0x2e, (byte)0x6e, (byte)0x65, (byte)0x74, (byte)0x2f, (byte)0x6c, (byte)0x65, (byte)0x67, (byte)0x61, (byte)0x6c, (byte)0x2d, (byte)0x74,
		(byte)0x65, (byte)0x72, (byte)0x6d, (byte)0x73, (byte)0x31, (byte)0x39, (byte)0x30, (byte)0x37, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x0b, (byte)0x13, (byte)0x30, (byte)0x28,
		(byte)0x63, (byte)0x29, (byte)0x20, (byte)0x32, (byte)0x30, (byte)0x30, (byte)0x39, (byte)0x20, (byte)0x45, (byte)0x6e, (byte)0x74, (byte)0x72, (byte)0x75, (byte)0x73, (byte)0x74, (byte)0x2c,
		(byte)0x20, (byte)0x49, (byte)0x6e, (byte)0x63, (byte)0x2e, (byte)0x20, (byte)0x2d, (byte)0x20, (byte)0x66, (byte)0x6f, (byte)0x72, (byte)0x20, (byte)0x61, (byte)0x75, (byte)0x74, (byte)0x68,
		(byte)0x6f, (byte)0x72, (byte)0x69, (byte)0x7a, (byte)0x65, (byte)0x64, (byte)0x20, (byte)0x75, (byte)0x73, (byte)0x65, (byte)0x20, (byte)0x6f, (byte)0x6e, (byte)0x6c, (byte)0x79, (byte)0x31,
		(byte)0x32, (byte)0x30, (byte)0x30, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x03, (byte)0x13, (byte)0x29, (byte)0x45, (byte)0x6e, (byte)0x74, (byte)0x72, (byte)0x75, (byte)0x73,
		(byte)0x74, (byte)0x20, (byte)0x52, (byte)0x6f, (byte)0x6f, (byte)0x74, (byte)0x20, (byte)0x43, (byte)0x65, (byte)0x72, (byte)0x74, (byte)0x69, (byte)0x66, (byte)0x69, (byte)0x63, (byte)0x61,
		(byte)0x74, (byte)0x69, (byte)0x6f, (byte)0x6e, (byte)0x20, (byte)0x41, (byte)0x75, (byte)0x74, (byte)0x68, (byte)0x6f, (byte)0x72, (byte)0x69, (byte)0x74, (byte)0x79, (byte)0x20, (byte)0x2d,
		(byte)0x20, (byte)0x47, (byte)0x32, (byte)0x30, (byte)0x1e, (byte)0x17, (byte)0x0d, (byte)0x30, (byte)0x39, (byte)0x30, (byte)0x37, (byte)0x30, (byte)0x37, (byte)0x31, (byte)0x37, (byte)0x32,
		(byte)0x35, (byte)0x35, (byte)0x34, (byte)0x5a, (byte)0x17, (byte)0x0d, (byte)0x33, (byte)0x30, (byte)0x31, (byte)0x32, (byte)0x30, (byte)0x37, (byte)0x31, (byte)0x37, (byte)0x35, (byte)0x35,
		(byte)0x35, (byte)0x34, (byte)0x5a, (byte)0x30, (byte)0x81, (byte)0xbe, (byte)0x31, (byte)0x0b, (byte)0x30, (byte)0x09, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x06, (byte)0x13,
		(byte)0x02, (byte)0x55, (byte)0x53, (byte)0x31, (byte)0x16, (byte)0x30, (byte)0x14, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x0a, (byte)0x13, (byte)0x0d, (byte)0x45, (byte)0x6e,
		(byte)0x74, (byte)0x72, (byte)0x75, (byte)0x73, (byte)0x74, (byte)0x2c, (byte)0x20, (byte)0x49, (byte)0x6e, (byte)0x63, (byte)0x2e, (byte)0x31, (byte)0x28, (byte)0x30, (byte)0x26, (byte)0x06,
		(byte)0x03, (byte)0x55, (byte)0x04, (byte)0x0b, (byte)0x13, (byte)0x1f, (byte)0x53, (byte)0x65, (byte)0x65, (byte)0x20, (byte)0x77, (byte)0x77, (byte)0x77, (byte)0x2e, (byte)0x65, (byte)0x6e,
		(byte)0x74, (byte)0x72, (byte)0x75, (byte)0x73, (byte)0x74, (byte)0x2e, (byte)0x6e, (byte)0x65, (byte)0x74, (byte)0x2f, (byte)0x6c, (byte)0x65, (byte)0x67, (byte)0x61, (byte)0x6c, (byte)0x2d,
		(byte)0x74, (byte)0x65, (byte)0x72, (byte)0x6d, (byte)0x73, (byte)0x31, (byte)0x39, (byte)0x30, (byte)0x37, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x0b, (byte)0x13, (byte)0x30,
		(byte)0x28, (byte)0x63, (byte)0x29, (byte)0x20, (byte)0x32, (byte)0x30, (byte)0x30, (byte)0x39, (byte)0x20, (byte)0x45, (byte)0x6e, (byte)0x74, (byte)0x72, (byte)0x75, (byte)0x73, (byte)0x74,
		(byte)0x2c, (byte)0x20, (byte)0x49, (byte)0x6e, (byte)0x63, (byte)0x2e, (byte)0x20, (byte)0x2d, (byte)0x20, (byte)0x66, (byte)0x6f, (byte)0x72, (byte)0x20, (byte)0x61, (byte)0x75, (byte)0x74,
		(byte)0x68, (byte)0x6f, (byte)0x72, (byte)0x69, (byte)0x7a, (byte)0x65, (byte)0x64, (byte)0x20, (byte)0x75, (byte)0x73, (byte)0x65, (byte)0x20, (byte)0x6f, (byte)0x6e, (byte)0x6c, (byte)0x79,
		(byte)0x31, (byte)0x32, (byte)0x30, (byte)0x30, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x04, (byte)0x03, (byte)0x13, (byte)0x29, (byte)0x45, (byte)0x6e, (byte)0x74, (byte)0x72, (byte)0x75,
		(byte)0x73, (byte)0x74, (byte)0x20, (byte)0x52, (byte)0x6f, (byte)0x6f, (byte)0x74, (byte)0x20, (byte)0x43, (byte)0x65, (byte)0x72, (byte)0x74, (byte)0x69, (byte)0x66, (byte)0x69, (byte)0x63,
		(byte)0x61, (byte)0x74, (byte)0x69, (byte)0x6f, (byte)0x6e, (byte)0x20, (byte)0x41, (byte)0x75, (byte)0x74, (byte)0x68, (byte)0x6f, (byte)0x72, (byte)0x69, (byte)0x74, (byte)0x79, (byte)0x20,
		(byte)0x2d, (byte)0x20, (byte)0x47, (byte)0x32, (byte)0x30, (byte)0x82, (byte)0x01, (byte)0x22, (byte)0x30, (byte)0x0d, (byte)0x06, (byte)0x09, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86,
		(byte)0xf7, (byte)0x0d, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0x05, (byte)0x00, (byte)0x03, (byte)0x82, (byte)0x01, (byte)0x0f, (byte)0x00, (byte)0x30, (byte)0x82, (byte)0x01, (byte)0x0a,
		(byte)0x02, (byte)0x82, (byte)0x01, (byte)0x01, (byte)0x00, (byte)0xba, (byte)0x84, (byte)0xb6, (byte)0x72, (byte)0xdb, (byte)0x9e, (byte)0x0c, (byte)0x6b, (byte)0xe2, (byte)0x99, (byte)0xe9,
		(byte)0x30, (byte)0x01, (byte)0xa7, (byte)0x76, (byte)0xea, (byte)0x32, (byte)0xb8, (byte)0x95, (byte)0x41, (byte)0x1a, (byte)0xc9, (byte)0xda, (byte)0x61, (byte)0x4e, (byte)0x58, (byte)0x72,
		(byte)0xcf, (byte)0xfe, (byte)0xf6, (byte)0x82, (byte)0x79, (byte)0xbf, (byte)0x73, (byte)0x61, (byte)0x06, (byte)0x0a, (byte)0xa5, (byte)0x27, (byte)0xd8, (byte)0xb3, (byte)0x5f, (byte)0xd3,
		(byte)0x45, (byte)0x4e, (byte)0x1c, (byte)0x72, (byte)0xd6, (byte)0x4e, (byte)0x32, (byte)0xf2, (byte)0x72, (byte)0x8a, (byte)0x0f, (byte)0xf7, (byte)0x83, (byte)0x19, (byte)0xd0, (byte)0x6a,
		(byte)0x80, (byte)0x80, (byte)0x00, (byte)0x45, (byte)0x1e, (byte)0xb0, (byte)0xc7, (byte)0xe7, (byte)0x9a, (byte)0xbf, (byte)0x12, (byte)0x57, (byte)0x27, (byte)0x1c, (byte)0xa3, (byte)0x68,
		(byte)0x2f, (byte)0x0a, (byte)0x87, (byte)0xbd, (byte)0x6a, (byte)0x6b, (byte)0x0e, (byte)0x5e, (byte)0x65, (byte)0xf3, (byte)0x1c, (byte)0x77, (byte)0xd5, (byte)0xd4, (byte)0x85, (byte)0x8d,
		(byte)0x70, (byte)0x21, (byte)0xb4, (byte)0xb3, (byte)0x32, (byte)0xe7, (byte)0x8b, (byte)0xa2, (byte)0xd5, (byte)0x86, (byte)0x39, (byte)0x02, (byte)0xb1, (byte)0xb8, (byte)0xd2, (byte)0x47,
		(byte)0xce, (byte)0xe4, (byte)0xc9, (byte)0x49, (byte)0xc4, (byte)0x3b, (byte)0xa7, (byte)0xde, (byte)0xfb, (byte)0x54, (byte)0x7d, (byte)0x57, (byte)0xbe, (byte)0xf0, (byte)0xe8, (byte)0x6e,
		(byte)0xc2, (byte)0x79, (byte)0xb2, (byte)0x3a, (byte)0x0b, (byte)0x55, (byte)0xe2, (byte)0x50, (byte)0x98, (byte)0x16, (byte)0x32, (byte)0x13, (byte)0x5c, (byte)0x2f, (byte)0x78, (byte)0x56,
		(byte)0xc1, (byte)0xc2, (byte)0x94, (byte)0xb3, (byte)0xf2, (byte)0x5a, (byte)0xe4, (byte)0x27, (byte)0x9a, (byte)0x9f, (byte)0x24, (byte)0xd7, (byte)0xc6, (byte)0xec, (byte)0xd0, (byte)0x9b,
		(byte)0x25, (byte)0x82, (byte)0xe3, (byte)0xcc, (byte)0xc2, (byte)0xc4, (byte)0x45, (byte)0xc5, (byte)0x8c, (byte)0x97, (byte)0x7a, (byte)0x06, (byte)0x6b, (byte)0x2a, (byte)0x11, (byte)0x9f,
		(byte)0xa9, (byte)0x0a, (byte)0x6e, (byte)0x48, (byte)0x3b, (byte)0x6f, (byte)0xdb, (byte)0xd4, (byte)0x11, (byte)0x19, (byte)0x42, (byte)0xf7, (byte)0x8f, (byte)0x07, (byte)0xbf, (byte)0xf5,
		(byte)0x53, (byte)0x5f, (byte)0x9c, (byte)0x3e, (byte)0xf4, (byte)0x17, (byte)0x2c, (byte)0xe6, (byte)0x69, (byte)0xac, (byte)0x4e, (byte)0x32, (byte)0x4c, (byte)0x62, (byte)0x77, (byte)0xea,
		(byte)0xb7, (byte)0xe8, (byte)0xe5, (byte)0xbb, (byte)0x34, (byte)0xbc, (byte)0x19, (byte)0x8b, (byte)0xae, (byte)0x9c, (byte)0x51, (byte)0xe7, (byte)0xb7, (byte)0x7e, (byte)0xb5, (byte)0x53,
		(byte)0xb1, (byte)0x33, (byte)0x22, (byte)0xe5, (byte)0x6d, (byte)0xcf, (byte)0x70, (byte)0x3c, (byte)0x1a, (byte)0xfa, (byte)0xe2, (byte)0x9b, (byte)0x67, (byte)0xb6, (byte)0x83, (byte)0xf4,
		(byte)0x8d, (byte)0xa5, (byte)0xaf, (byte)0x62, (byte)0x4c, (byte)0x4d, (byte)0xe0, (byte)0x58, (byte)0xac, (byte)0x64, (byte)0x34, (byte)0x12, (byte)0x03, (byte)0xf8, (byte)0xb6, (byte)0x8d,
		(byte)0x94, (byte)0x63, (byte)0x24, (byte)0xa4, (byte)0x71, (byte)0x02, (byte)0x03, (byte)0x01, (byte)0x00, (byte)0x01, (byte)0xa3, (byte)0x42, (byte)0x30, (byte)0x40, (byte)0x30, (byte)0x0e,
		(byte)0x06, (byte)0x03, (byte)0x55, (byte)0x1d, (byte)0x0f, (byte)0x01, (byte)0x01, (byte)0xff, (byte)0x04, (byte)0x04, (byte)0x03, (byte)0x02, (byte)0x01, (byte)0x06, (byte)0x30, (byte)0x0f,
		(byte)0x06, (byte)0x03, (byte)0x55, (byte)0x1d, (byte)0x13, (byte)0x01, (byte)0x01, (byte)0xff, (byte)0x04, (byte)0x05, (byte)0x30, (byte)0x03, (byte)0x01, (byte)0x01, (byte)0xff, (byte)0x30,
		(byte)0x1d, (byte)0x06, (byte)0x03, (byte)0x55, (byte)0x1d, (byte)0x0e, (byte)0x04, (byte)0x16, (byte)0x04, (byte)0x14, (byte)0x6a, (byte)0x72, (byte)0x26, (byte)0x7a, (byte)0xd0, (byte)0x1e,
		(byte)0xef, (byte)0x7d, (byte)0xe7, (byte)0x3b, (byte)0x69, (byte)0x51, (byte)0xd4, (byte)0x6c, (byte)0x8d, (byte)0x9f, (byte)0x90, (byte)0x12, (byte)0x66, (byte)0xab, (byte)0x30, (byte)0x0d,
		(byte)0x06, (byte)0x09, (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d, (byte)0x01, (byte)0x01, (byte)0x0b, (byte)0x05, (byte)0x00, (byte)0x03, (byte)0x82, (byte)0x01,
		(byte)0x01, (byte)0x00, (byte)0x79, (byte)0x9f, (byte)0x1d, (byte)0x96, (byte)0xc6, (byte)0xb6, (byte)0x79, (byte)0x3f, (byte)0x22, (byte)0x8d, (byte)0x87, (byte)0xd3, (byte)0x87, (byte)0x03,
		(byte)0x04, (byte)0x60, (byte)0x6a, (byte)0x6b, (byte)0x9a, (byte)0x2e, (byte)0x59, (byte)0x89, (byte)0x73, (byte)0x11, (byte)0xac, (byte)0x43, (byte)0xd1, (byte)0xf5, (byte)0x13, (byte)0xff,
		(byte)0x8d, (byte)0x39, (byte)0x2b, (byte)0xc0, (byte)0xf2, (byte)0xbd, (byte)0x4f, (byte)0x70, (byte)0x8c, (byte)0xa9, (byte)0x2f, (byte)0xea, (byte)0x17, (byte)0xc4, (byte)0x0b, (byte)0x54,
		(byte)0x9e, (byte)0xd4, (byte)0x1b, (byte)0x96, (byte)0x98, (byte)0x33, (byte)0x3c, (byte)0xa8, (byte)0xad, (byte)0x62, (byte)0xa2, (byte)0x00, (byte)0x76, (byte)0xab, (byte)0x59, (byte)0x69,
		(byte)0x6e, (byte)0x06, (byte)0x1d, (byte)0x7e, (byte)0xc4, (byte)0xb9, (byte)0x44, (byte)0x8d, (byte)0x98, (byte)0xaf, (byte)0x12, (byte)0xd4, (byte)0x61, (byte)0xdb, (byte)0x0a, (byte)0x19,
		(byte)0x46, (byte)0x47, (byte)0xf3, (byte)0xeb, (byte)0xf7, (byte)0x63, (byte)0xc1, (byte)0x40, (byte)0x05, (byte)0x40, (byte)0xa5, (byte)0xd2, (byte)0xb7, (byte)0xf4, (byte)0xb5, (byte)0x9a,
		(byte)0x36, (byte)0xbf, (byte)0xa9, (byte)0x88, (byte)0x76, (byte)0x88, (byte)0x04, (byte)0x55, (byte)0x04, (byte)0x2b, (byte)0x9c, (byte)0x87, (byte)0x7f, (byte)0x1a, (byte)0x37, (byte)0x3c,
		(byte)0x7e, (byte)0x2d, (byte)0xa5, (byte)0x1a, (byte)0xd8, (byte)0xd4, (byte)0x89, (byte)0x5e, (byte)0xca, (byte)0xbd, (byte)0xac, (byte)0x3d, (byte)0x6c, (byte)0xd8, (byte)0x6d, (byte)0xaf,
		(byte)0xd5, (byte)0xf3, (byte)0x76, (byte)0x0f, (byte)0xcd, (byte)0x3b, (byte)0x88, (byte)0x38, (byte)0x22, (byte)0x9d, (byte)0x6c, (byte)0x93, (byte)0x9a, (byte)0xc4, (byte)0x3d, (byte)0xbf,
		(byte)0x82, (byte)0x1b, (byte)0x65, (byte)0x3f, (byte)0xa6, (byte)0x0f, (byte)0x5d, (byte)0xaa, (byte)0xfc, (byte)0xe5, (byte)0xb2, (byte)0x15, (byte)0xca, (byte)0xb5, (byte)0xad, (byte)0xc6,
		(byte)0xbc, (byte)0x3d, (byte)0xd0, (byte)0x84, (byte)0xe8, (byte)0xea, (byte)0x06, (byte)0x72, (byte)0xb0, (byte)0x4d, (byte)0x39, (byte)0x32, (byte)0x78, (byte)0xbf, (byte)0x3e, (byte)0x11,
		(byte)0x9c, (byte)0x0b, (byte)0xa4, (byte)0x9d, (byte)0x9a, (byte)0x21, (byte)0xf3, (byte)0xf0, (byte)0x9b, (byte)0x0b, (byte)0x30, (byte)0x78, (byte)0xdb, (byte)0xc1, (byte)0xdc, (byte)0x87,
		(byte)0x43, (byte)0xfe, (byte)0xbc, (byte)0x63, (byte)0x9a, (byte)0xca, (byte)0xc5, (byte)0xc2, (byte)0x1c, (byte)0xc9, (byte)0xc7, (byte)0x8d, (byte)0xff, (byte)0x3b, (byte)0x12, (byte)0x58,
		(byte)0x08, (byte)0xe6, (byte)0xb6, (byte)0x3d, (byte)0xec, (byte)0x7a, (byte)0x2c, (byte)0x4e, (byte)0xfb, (byte)0x83, (byte)0x96, (byte)0xce, (byte)0x0c, (byte)0x3c, (byte)0x69, (byte)0x87,
		(byte)0x54, (byte)0x73, (byte)0xa4, (byte)0x73, (byte)0xc2, (byte)0x93, (byte)0xff, (byte)0x51, (byte)0x10, (byte)0xac, (byte)0x15, (byte)0x54, (byte)0x01, (byte)0xd8, (byte)0xfc, (byte)0x05,
		(byte)0xb1, (byte)0x89, (byte)0xa1, (byte)0x7f, (byte)0x74, (byte)0x83, (byte)0x9a, (byte)0x49, (byte)0xd7, (byte)0xdc, (byte)0x4e, (byte)0x7b, (byte)0x8a, (byte)0x48, (byte)0x6f, (byte)0x8b,
		(byte)0x45, (byte)0xf6
	};
	
	public static long getQrcodeAtacTimeGeneration() {
		return qrcodeAtacTimeGeneration;
	}

	public static String getQrcodeAtac() {
		return qrcodeAtac;
	}

	@Override
	public OtmlMarkerBase createAppConfiguration() {

		return new FenlatecOtmlBase();

	}

	@Override
	public OtmlFlag createEndpointConfiguration() {
		return new EndpointConfiguration();
	}

	@Override
	public OtmlCallbackMarker createOtmlApplicationProperties() {
		return new g0_2();
	}

	/**
	 * Each command pairs an action name with an int argument. onCreate rebuilds the first four of
	 * these to collect their names for the action tracer, so a renamed action here must also be
	 * renamed there.
	 */
	@Override
	public void getCustomActionPerformers_(List<ActionCommand> actionCommands) {
		actionCommands.add(new TokenSyncCommand("show_help", 1));
		actionCommands.add(new OtmlCommandHandler("return_to_browser", 0));
		actionCommands.add(new ActionHandler("save_contact", 0));
		actionCommands.add(new ContactHandler("is_contact_in_phonebook", 0));
		actionCommands.add(new ActivationHandler("OTMLMTActivate", 0));
		actionCommands.add(new MobileTokenActionHandler("OTMLMTReset", 0));

		actionCommands.add(new MultiActionCommand("OTMLMTDeepReset", 0));
		actionCommands.add(new TokenActionHandler("OTMLMTSetStatus", 0));
		actionCommands.add(new PinChangeCommand("OTMLMTChangePin"));
		actionCommands.add(new TokenSyncCommand("OTMLMTSync", 0));

	}

	@Override
	public List<String> getCustomEntryAttributes_(List<String> entryAttributes) {
		entryAttributes.add("show_tutorial");
		return entryAttributes;
	}

	@Override
	public void getCustomParametersModeHandlers(List<BaseFunction> parametersModeHandlers) {
		// Registers two parameter-mode functions, each with a name and the int argument 2.
		parametersModeHandlers.add(new DivisionFunction("datasource_json_filter_string", 2));
		parametersModeHandlers.add(new NumberSmartCodeFunction("mt_smartcode_checksum_valid", 2));
	}

	@Override
	public Locale getDefaultLocale_() {
		return Locale.ITALY;
	}

	/**
	 * Fixed string the framework gets as the salt for the device id in traces; every call returns
	 * the same value.
	 */
	@Override
	public String getDeviceIdSaltForTrace() {

		return "ieJ0Uthi";

	}

	@Override
	public Class<? extends Activity> getExternalEntrypointActivityClass_() {
		return ExternalEntryPointActivity.class;
	}

	/**
	 * The parameters are ignored; the OTML, barcode and startup hooks all resolve to MainActivity.
	 */
	@Override
	public Class<? extends OtmlActivity> getOtmlActivityClass_(Bundle parameters) {
		return MainActivity.class;
	}

	@Override
	public Class<? extends OtmlActivity> getBarcodeActivityClass_() {
		return MainActivity.class;
	}

	@Override
	public List<ComponentFactory> getOtmlComponentFactories_() {
		// Capacity 2 matches the two factories added below.
		ArrayList<ComponentFactory> factories = new ArrayList<ComponentFactory>(2);
		factories.add(new AmountComponentFactory());
		factories.add(new OtpLabelComponentFactory());
		return factories;
	}

	@Override
	public Class<? extends OtmlDialog> getOtmlDialogClass_(Bundle parameters) {

		// A popup target string ending in ".no_internal_margin" selects the margin-free dialog;
		// any other value, including an empty one, falls back to CbDialog.
		if (h0_2.x("otml_target_popup", "", parameters).endsWith(".no_internal_margin")) {
			return CbDialogNoMargin.class;
		} else {
			return CbDialog.class;
		}

	}

	@Override
	public FontStyleConfigurator getOtmlFontStyleConfigurator_() {
		return simpleFontStyleConfigurator;
	}

	@Override
	public DrawableFactory getOtmlImageStyleConfigurator_() {
		// Builds a new DrawableFactory on each call, unlike the font configurator, which is
		// shared.
		return new DrawableFactory();
	}

	@Override
	public Class<? extends OtmlActivity> getOtmlStartupActivityClass_() {
		return MainActivity.class;
	}

	@Override
	public Class<? extends Activity> getOtmlTutorialActivityClass_() {
		return FenlatecTutorial.class;
	}

	@Override
	public List<ParameterResolver> getParameterResolvers_() {
		ArrayList<ParameterResolver> resolvers = new ArrayList<ParameterResolver>(2);
		resolvers.add(new StateParamResolver());
		// The mobile token resolver gets a fresh SignActionState before it is added;
		// StateParamResolver is added first.
		MobileTokenPropertyResolver mobileTokenPropertyResolver = new MobileTokenPropertyResolver();
		mobileTokenPropertyResolver.signState = new SignActionState();
		resolvers.add(mobileTokenPropertyResolver);
		return resolvers;
	}

	@Override
	public Integer getProgressBarColor() {
		return R.color.redSplash;
	}

	@Override
	public Class<? extends Dialog> getProgressDialogClass_() {
		return CbProgressDialog.class;
	}

	@Override
	public BigInteger getPublicKeyExponent_() {
		// Modulus and exponent both come from RsaPublicKeyConstants, so they must stay a matching
		// pair.
		return RsaPublicKeyConstants.publicExponent;
	}

	@Override
	public BigInteger getPublicKeyModulus_() {
		return RsaPublicKeyConstants.modulus;
	}

	@Override
	public int getSmallNotificationIcon_() {
		return R.drawable.wow_icon_notifica;
	}

	@Override
	public List<Locale> getSupportedLocales_() {
		return Collections.singletonList(Locale.ITALY);
	}

	@Override
	public byte[] getSymmetricCipherIv_() {
		// The cipher IV comes from keyPartA and the key from keyPartB; swapping the two would
		// break the symmetric cipher.
		return RsaPublicKeyConstants.keyPartA;
	}

	@Override
	public byte[] getSymmetricCipherKey_() {
		return RsaPublicKeyConstants.keyPartB;
	}

	@Override
	public FontStyle2 getValidationFontStyle_() {
		// Goes through getOtmlFontStyleConfigurator, so the style is looked up in the shared
		// configurator above.
		return getOtmlFontStyleConfigurator().getFontStyle("DINOT-13--FFFFFF.100");
	}

	/**
	 * Sends the code as an int extra through LocalBroadcastManager, so only receivers in this
	 * process get it. It uses the application instance, so it can be called from any code once the
	 * application exists.
	 */
	public static void doMsgActionDestroy(int casistica) {

		Intent closecheBanca = new Intent(ACTION_BROADCASTACTION);

		closecheBanca.putExtra(AUTODESTROYHELP, casistica);

		LocalBroadcastManager.getInstance(OtmlApplication.getApplication()).sendBroadcast(closecheBanca);

	}

	public static void setCloseCheBancaTutorial() {

		// Sends code 656, which receivers use to tell a tutorial close from other codes.
		doMsgActionDestroy(AUTODESTROYHELP_casistica);

	}

	public static String stringOtmlTutorial() {
		return "otml_tutorial";
	}

	public static App get() {
		// The cast holds only because the framework's context is this App instance.
		return (App) OtmlApplication.getContext();
	}

	public static boolean isOmnitureActive() {

		return true;
	}

	/**
	 * Keeps only the most recent intent. If the app is ready, the intent is dispatched and cleared
	 * at once. Otherwise it waits for onAppReady, and a second call before then replaces the first
	 * intent.
	 */
	public void manageNotification(Intent intent) {
		notificationIntent = intent;
		if (isAppReady()) {
			DelayedEventJournals.instance.handleIntent(notificationIntent);
			notificationIntent = null;
		}
	}

	@Override
	public void onAppBackground_() {
		// Drops the cached fingerprint key state when the app goes to the background, so it has to
		// be rebuilt on the next use; onClearState does the same.
		FingerprintKeys.cachedKeyState = null;
	}

	@Override
	public void onAppClosed_() {
		// A notification still waiting when the app closes is discarded and never dispatched.
		notificationIntent = null;
	}

	@Override
	public void onAppReady() {
		// Reads the field once into a local, then clears it after dispatch, so the same intent
		// cannot be handled twice.
		Intent pendingIntent = notificationIntent;
		if (pendingIntent != null) {
			DelayedEventJournals.instance.handleIntent(pendingIntent);
			notificationIntent = null;
		}
	}

	@Override
	public void onAppStarting_(Intent launchIntent) {

		// Locks on SecureStorage.class, the same lock used for the preference write in onCreate,
		// and resets the stored custom-scheme value to null on each start.
		synchronized (SecureStorage.class) {
			SecureStorage.store(MP_CUSTOMSCHEME_PREF, null);
		}

		// The returned prefix is discarded.
		App.getCustomSchemeUrlPrefix();

	}

	@Override
	public void onClearState() {
		FingerprintKeys.cachedKeyState = null;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Shared holder filled here, after super.onCreate; each field below is assigned once per
		// process start.
		CryptoKeys keys = ConfigHolder.cryptoKeys;

		// IV and key are decoded from Base64 with NO_WRAP, so the strings must contain no line
		// breaks.
		keys.baseIv = Base64.decode("3tNkSWSAbaC3esCbKbdwSQ==", Base64.NO_WRAP);
		keys.baseKey = Base64.decode("JriyZspZcW2NBZFrbYw75w==", Base64.NO_WRAP);
		keys.changePinEndpoint = CHANGE_PIN_URL_PATH;
		keys.activationEndpoint = ACTIVATION_URL_PATH;
		keys.confirmationEndpoint = CONFIRMATION_URL_PATH;

		keys.deepSyncEndpoint = DEEP_SYNC_URL_PATH;

		keys.simpleSyncEndpoint = SIMPLE_SYNC_URL_PATH;

		// Wraps the raw modulus and exponent constants into the form CryptoKeys stores.
		keys.serverPublicKeyModulus = TokenServerKey.modulus(MT_PUBLIC_KEY_MODULUS);
		keys.serverPublicKeyExponent = TokenServerKey.exponent(MT_PUBLIC_KEY_EXPONENT);

		keys.tokenAckEndpoint = TOKEN_ACK_URL_PATH;

		String url = getString(R.string.st_url_scheme);
		if (StringUtils.isNotEmpty(url)) {

			int pos = -1;
			if (url != null)
				pos = url.toString().indexOf(":", 0);
			if (pos > 0) {

				// String.subSequence returns a String, so the cast succeeds.
				keys.qrCodeUrlScheme = (String) url.subSequence(0, pos);

			} else {
				if (pos < 0) {

					keys.qrCodeUrlScheme = url;

				} else {
					// A leading colon would leave an empty scheme, so this throws and aborts
					// onCreate.
					throw new IllegalArgumentException("QR Code url scheme invalid: [" + url + "]");
				}
			}
		} else {
			// An empty scheme resource also throws, so application startup fails instead of
			// continuing without a QR scheme.
			throw new IllegalArgumentException("QR Code url scheme invalid: [" + url + "]");
		}

		keys.fingerprintSalt = "kfmmBudf8uNub8fuS0HMv9+RMRQs41tDQRrXtpU1PvA=";

		// One clock instance is shared by both trace senders.
		TraceClock clock = new TraceClock(0);
		TraceRequestBase sender1 = new TraceRequestBase("[baseaddr]/otml/trace");
		TraceRequest sender2 = new TraceRequest();

		TraceManagerBuilder TraceBuilder = new TraceManagerBuilder();
		// Mobile token trace events, a different class from the imported TraceEvent and hence
		// fully qualified, go to sender2 under id rhm7fx2. General TraceEvent instances go to
		// sender1, which posts to the "[baseaddr]/otml/trace" path, under id rhm7fx1.
		TraceBuilder.specs.add(new TraceSpec(app.mobiletoken.event.TraceEvent.class, new TraceSender("rhm7fx2", sender2, clock)));
		TraceBuilder.specs.add(new TraceSpec(TraceEvent.class, new TraceSender("rhm7fx1", sender1, clock)));
		setTraceManager(TraceBuilder);

		// These instances exist only so their names can be read; they are not registered. The list
		// repeats the first four actions of getCustomActionPerformers_.
		List<ActionCommand> actionCommands = new ArrayList<>();
		actionCommands.add(new TokenSyncCommand("show_help", 1));
		actionCommands.add(new OtmlCommandHandler("return_to_browser", 0));
		actionCommands.add(new ActionHandler("save_contact", 0));
		actionCommands.add(new ContactHandler("is_contact_in_phonebook", 0));

		List<String> recognizedUserActionNames = new ArrayList<>(actionCommands.size());
		for (ActionCommand command : actionCommands) {
			recognizedUserActionNames.add(command.name);
		}

		// The collected names are handed to the action tracer together with the int 6.
		OtmlApplication.setOtmlActionTracer(new b2_2(recognizedUserActionNames, 6));

		// Drop TRACE from the log aspects and persist the resulting set
		Log.Aspect aspect = Log.Aspect.TRACE;
		// LogGate.aspects is changed in place, so TRACE stays removed in memory even if the
		// persisting below fails.
		AbstractCollection aspects = LogGate.aspects;
		aspects.remove(aspect);
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Java serialization needs the collection and its elements to be Serializable; a
			// failure lands in the empty catch and leaves the preference unchanged.
			new ObjectOutputStream(stream).writeObject(aspects);
			stream.close();
			String serialized = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
			synchronized (SecureStorage.class) {
				// Stored under "__otml_log" in the private "__otml_state" preferences, with the
				// same lock used in onAppStarting_.
				SharedPreferences.Editor editor = OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE)
						.edit();
				editor.putString("__otml_log", serialized);
				// commit writes synchronously on the calling thread, here the main thread during
				// startup.
				editor.commit();
			}
		} catch (Exception e) {
		}

        int buildNumber;
        try {
            // Each lookup has a fallback, -1 for build numbers and "?" for the cluster, so the
            // analytics store always gets three values.
            buildNumber = getProperties().getAppBuildNumber();
        } catch (Exception e1) {
            buildNumber = -1;
        }

        int devBuildNumber;
        try {
            devBuildNumber = getProperties().getDevBuildNumber();
        } catch (Exception e1) {
            devBuildNumber = -1;
        }
        String cluster;
        try {
            cluster=getCluster();
        } catch (Exception e1) {
            cluster="?";
        }
        // Numbers are stored as strings: build 1234 becomes "1234", and a failed lookup becomes
        // "-1".
        AnalyticsHelper.getInstance().store.addValue("internal_version", Integer.toString(buildNumber));
        AnalyticsHelper.getInstance().store.addValue("dev_version", Integer.toString(devBuildNumber));
        AnalyticsHelper.getInstance().store.addValue("cluster", cluster);


    }

	@Override
	public boolean isLocalizationV2Enabled_() {

		return true;
	}

	@Override
	public void onInactivityTimeoutExpired_(OtmlActivity currentActivity) {
		// When the inactivity timeout expires, the app restarts from the current activity instead
		// of just closing that screen.
		NavigationManager.instance.restartApp(currentActivity);
	}


	@Override
	public void showValidationError_(OtmlComponent3 component, String errorMessage) {

		// Only views wrapped in a ValidableDecorator get this custom styling; any other view takes
		// the framework's default path below.
		View decoratedView = component.getDecoratedView();
		if (decoratedView instanceof ValidableDecorator) {
			ValidableDecorator validableDecorator = (ValidableDecorator) decoratedView;

			TextView validationErrorTextView = validableDecorator.getvalidationErrorTextView();

			// ARGB color with alpha 0xA6 (166 of 255, about 65% opaque) over dark red, so the
			// field shows partly through the error label.
			validationErrorTextView.setBackgroundColor(0xA6990000);

			int padding = h0_2.F(4);

			// The same padding goes on the left, top and bottom; the right gets 0.
			validationErrorTextView.setPadding(padding, padding, 0, padding);
			// Resource ids for left, top, right and bottom; 0 means no drawable, so only the
			// left-hand error icon appears.
			validationErrorTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wow_icon_field_error,0, 0, 0);
			validationErrorTextView.setCompoundDrawablePadding(padding);

			// The message is set after the styling, so the first error already shows with the red
			// background and icon.
			validableDecorator.setValidationError(errorMessage);
		} else {
			super.showValidationError_(component, errorMessage);
		}
	}



	@Override
	public boolean isValidationViaDecoratorEnabled_(OtmlComponent3 component) {
		return true;
	}

	@Override
	public boolean supportsLocalization_() {

		return true;
	}

	@Override
	public boolean useFlatAssets_() {

		return true;
	}




	@Override
	public int getAccentColor() {
		// Opaque ARGB accent color, since the alpha byte is 0xFF.
		return 0xFFBA2C41;
	}



	@Override
	public String getValidationIcon_() {
		return null;
	}

}
