/*
 * Runs the action chosen by the actionType fixed at construction. A phone search checks the device
 * address book and fires a "contact_found" or "contact_not_found" trigger. Other types scroll a
 * component into view, save through SaveDispatcher with the data-source saver, or, for any other
 * value, schedule a delayed event from the parameters. The phone search parses the number with
 * libphonenumber, then hasMatchingContact queries the contacts provider and re-parses each hit to
 * compare numbers.
 */
package app.action;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.core.delayedevent.DelayedEventHolder;

import app.action2.ActionCommand;
import app.action2.OtmlAction;
import app.save.SaveDispatcher;
import app.trace.TraceEvent;

public final class ContactHandler extends ActionCommand {
	
	public final int actionType;
	
	
	public ContactHandler(String type, int actionType) {
		super(type);
		
		this.actionType = actionType;
	}
	
	
	/**
	 * Looks up contacts by the national digits only, then confirms each candidate by parsing its
	 * stored number with contextCountry as the default region. For example, with region "US" a
	 * stored "(555) 123-4567" parses to country code 1 and national number 5551234567, and it
	 * matches a test number with those values.
	 */
	public static boolean hasMatchingContact(OtmlParameterResolver resolver, Phonenumber.PhoneNumber testNumber, String contextCountry) {
		
		String testNumberString = Long.toString(testNumber.getNationalNumber());
		
		Uri uri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(testNumberString));
		
		Cursor cursor = resolver.activity.getContentResolver().query(
				uri,
				new String[] {
						Data._ID,
						Contacts.DISPLAY_NAME,
						PhoneLookup.NUMBER
				},
				null,
				null,
				null);
		
		
		try {
			if (cursor != null && cursor.getCount() > 0) {
				
				
				Phonenumber.PhoneNumber actualNumber;
				String actualNumberString;
	
				
				// Rows are checked in cursor order and the first match returns true; a row whose
				// number fails to parse ends the search with false.
				while (cursor.moveToNext()) {
					actualNumberString = cursor.getString(cursor.getColumnIndex(PhoneLookup.NUMBER));
					
					// Parse the stored number so it is compared independently of its formatting.
					actualNumber = PhoneNumberUtil.getInstance().parse(actualNumberString, contextCountry);
					
					if (actualNumber.getNationalNumber() == testNumber.getNationalNumber() && actualNumber.getCountryCode() == testNumber.getCountryCode()) {
						
						return true;
					}
				}
			}
			
		} catch (NumberParseException npe) {
			
		} finally {
			
			// The cursor is closed on every exit path, including the early return on a match.
			if (cursor != null)
				cursor.close();
		}
		
		
		return false;
	}
	
	
	@Override
	public final boolean perform(
			OtmlParameterResolver resolver,
			String source,
			String target,
			Bundle specificParameters,
			OtmlAction actionToResolve,
			TraceEvent trace) {
		
		
		switch(actionType) {
			
			case TYPE_PHONE_SEARCH:
				// CHECK if the number is already present inside the address book
				
				
				boolean foundIntoAddressbook = false;
				
				String defaultPhoneCountrycode = specificParameters.getString("default_phone_countrycode");
				String targetPhoneNumber = specificParameters.getString("phone");
				
				
				// Both parameters are required; if either is absent the action throws instead of
				// firing a trigger.
				if (defaultPhoneCountrycode != null && targetPhoneNumber != null) {
					
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					
					try {
						// If the input number cannot be parsed, the exception is swallowed and the
						// search reports contact_not_found.
						Phonenumber.PhoneNumber testNumber = phoneUtil.parse(targetPhoneNumber, defaultPhoneCountrycode);
						
						foundIntoAddressbook = hasMatchingContact(resolver, testNumber, defaultPhoneCountrycode);
						
					} catch (NumberParseException npe) {
						
					}
					
					
				} else {
					
					throw new IllegalArgumentException("not define parameter 'default_phone_prefix' or 'phone'");
				}
				
				
				if (foundIntoAddressbook) {
					
					resolver.activity.manageTrigger("contact_found");
					
				} else {
					
					resolver.activity.manageTrigger("contact_not_found");
				}
				break;
				
				
			case TYPE_SCROLL:
				
				OtmlComponent3 component = resolver.activity.findComponentById(target);

				if (component != null)
					component.scrollToViewTopInScrollView();
				break;
				
				
			case TYPE_SAVE:
				SaveDispatcher.dispatch(
						resolver,
						target,
						specificParameters,
						actionToResolve,
						SaveDispatcher.dataSourceSaver);
				break;
				
				
			default:
				DelayedEventHolder.instance.schedule(specificParameters, true);
				break;
		}
		
		
		// Every type reports success; the outcome of the phone search is signalled only through
		// the triggers.
		return true;
	}

	
	private static final int TYPE_PHONE_SEARCH = 0x00;
	private static final int TYPE_SCROLL = 0x01;
	private static final int TYPE_SAVE = 0x02;
}
