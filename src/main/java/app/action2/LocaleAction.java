/*
 * Runs locale, contact, event and dialing actions, picked by kind. Kind 0 sets or clears the app
 * locale, persists it through the locale store's ContextHolder and restarts the app. Kind 1 opens
 * the phone contact picker, and kind 2 posts every bundle entry as an event. Kind 3 starts
 * ContactLoadTask with the bundle's field, data source name and sort options. Any other kind opens
 * the dialer for the name string, and every branch returns true.
 */
package app.action2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.trace.TraceEvent;

import app.storage.ContextHolder;
import app.storage.LocaleConfig;

import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;
import com.lorrinor.otml.util.ContactFilter;
import com.lorrinor.otml.util.ContactLoadTask;

import java.util.Calendar;
import java.util.Locale;

import resources.StringResource;

/**
 * Ações de idioma, escolha de contato, publicação de eventos, leitura da agenda e discagem.
 */
public final class LocaleAction extends ActionCommand {

    /**
     * Chooses the perform branch; it is fixed per instance.
     */
    public final int kind;

    public LocaleAction(String component, int kind) {
        super(component);
        this.kind = kind;
    }

    @Override
    public final boolean perform(OtmlParameterResolver resolver, String id, String name, Bundle logconfigs, OtmlAction initialVisibility, TraceEvent navigationManager) {

        switch (kind) {
            case 0: {
                String event = name;
                // An empty name or "-" means reset: the saved locale files are deleted instead of
                // written.
                if (TextUtils.isEmpty(event) || event.equals("-"))
                    event = null;

                LocaleConfig localeStore = LocaleSetup.localeStore;
                ContextHolder osHolder = localeStore.holder;
                // The "current" identifier names the resource slot where the chosen locale string
                // is saved and from which it is deleted on reset.
                NameResourceIdentifier osApi = new NameResourceIdentifier("current", null);
                if (event != null) {
                    // The parsed locale goes both into the shared LocaleConfig and into the
                    // application's base resource configuration.
                    Locale newLocale = LocaleConfig.parseLocale(event);
                    localeStore.locale = newLocale;
                    Context context = OtmlApplication.getContext();
                    Resources resources = ((OtmlApplication) context).getBaseContext().getResources();
                    Configuration config = resources.getConfiguration();
                    config.locale = newLocale;
                    resources.updateConfiguration(config, resources.getDisplayMetrics());

                    // The value is read back from the store instead of reusing newLocale. Only a
                    // non-null value is persisted, in its toString form, for example "pt_BR".
                    Locale current = (Locale) localeStore.locale;
                    if (current != null) {
                        try {
                            osHolder.writeResource(osApi, new StringResource(current.toString()));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Both the resource file and its metadata file are removed, so no saved locale
                    // remains in that slot.
                    osHolder.resourceFile(osApi).delete();
                    osHolder.metadataFile(osApi).delete();
                }
                // The restart runs on both the set path and the reset path.
                NavigationManager.instance.restartApp(resolver.activity);
            }
            return true;

            case 1: {

                String array = logconfigs.getString("delegate");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // The chosen contact comes back under request code 10101 together with the
                // bundle's delegate value.
                resolver.activity.startActivityForActionResult(10101, intent, array);
            }
            return true;

            case 2:
                // Each bundle key is an event name and its string value is the payload; a key
                // whose value is not a String posts null.
                for (String s : logconfigs.keySet()) {
                    String unitID = logconfigs.getString(s);
                    OtmlEventHub.instance.post(s, unitID);
                }
                break;

            case 3:
                String message;
                String message2;
                String phonebookDsName;
                String sortField;


                message = logconfigs.getString("non_optional_field");
                message2 = logconfigs.getString("phonebook_fields");
                phonebookDsName = logconfigs.getString("phonebook_ds_name");
                sortField = logconfigs.getString("phonebook_sort");

                // ContactFilter.instance is created lazily with status -1 on first use and is then
                // shared by later calls.
                if (ContactFilter.instance == null) {
                    ContactFilter created = new ContactFilter();
                    created.status = -1;
                    Calendar.getInstance();
                    Calendar.getInstance();
                    ContactFilter.instance = created;
                }
                // The task receives the shared filter, then in order the required field, the
                // resolver, the field list, the target data source name and the sort field.
                final ContactFilter contactFilter = ContactFilter.instance;
                Calendar.getInstance();

                // Invocar a task de leitura de contatos
                new ContactLoadTask(contactFilter).execute(message, resolver, message2, phonebookDsName, sortField);
                break;

            default:

                Intent intent = new Intent(Intent.ACTION_DIAL);
                String edDDDPhone = name;
                // A leading plus is remembered before all non-digits are stripped, then put back.
                // For example "+55 (11) 9876-5432" dials "tel:+551198765432".
                boolean plus = edDDDPhone.startsWith("+");
                edDDDPhone = edDDDPhone.replaceAll("\\D+", "");
                if (plus) {
                    edDDDPhone = "+" + edDDDPhone;
                }
                intent.setData(Uri.parse("tel:" + edDDDPhone));
                resolver.activity.startActivity(intent);
            return true;
        }
        return true;
    }
}
