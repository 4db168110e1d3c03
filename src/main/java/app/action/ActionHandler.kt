/*
 * Carries out one of several app actions chosen by the integer given at construction: it opens the
 * contacts insert screen prefilled from a bundle, scrolls a component into view, dispatches a
 * save, schedules a delayed event, registers for push messages, or requests an in-app review.
 * perform reads its inputs from the bundle and the resolver's activity. It returns true for every
 * case except the contact insert. The two companion helpers serve only the contact case: one joins
 * optional name or address parts, the other maps a phone slot index to its intent extra key.
 */
package app.action

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract
import androidx.activity.h0_2
import app.action2.ActionCommand
import app.action2.OtmlAction
import app.push.registration.PushRegistrarHolder
import app.push.registration.PushRegistrationTask
import app.save.SaveDispatcher
import app.trace.TraceEvent
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.b_2
import com.google.android.play.core.review.e_2
import com.lorrinor.otml.OtmlApplication
import com.lorrinor.otml.OtmlEventHub
import com.lorrinor.otml.OtmlParameterResolver
import com.lorrinor.otml.core.delayedevent.DelayedEventJournals
import com.lorrinor.otml.util.MapOfSets
import com.lorrinor.otml.util.SecureStorage
import kotlinx.coroutines.b0_2
import lang.NullHolder
import text.StringUtils
import org.json.JSONException
import org.json.JSONObject
import rating.ReviewCompleteListener

/**
 * actionType is fixed per instance. Values 0 to 4 pick a specific branch in perform, and any other
 * value, negative included, opens the review flow.
 */
class ActionHandler(name: String, @JvmField val actionType: Int) : ActionCommand(name) {
    companion object {
        /**
         * Keeps only the non-null, non-empty arguments, in argument order, and joins them with
         * separator. It returns null when none remain, and a lone part comes back without a
         * separator. Example: ("Dr", null, "Ann", "", "Jr", " ") gives "Dr Ann Jr".
         */
        @JvmStatic
        fun joinNonEmpty(first: String?, second: String?, third: String?,
                         fourth: String?, fifth: String?, separator: String?): String? {

            val parts = ArrayList<String>()
            if (!first.isNullOrEmpty()) parts.add(first)
            if (!second.isNullOrEmpty()) parts.add(second)
            if (!third.isNullOrEmpty()) parts.add(third)
            if (!fourth.isNullOrEmpty()) parts.add(fourth)
            if (!fifth.isNullOrEmpty()) parts.add(fifth)

            if (parts.size > 0) {
                StringUtils.DEFAULT_VALUE
                // join the collected parts with the separator
                val iterator: Iterator<Any?> = parts.iterator()
                if (!iterator.hasNext()) {
                    return ""
                }
                val head = iterator.next()
                if (!iterator.hasNext()) {
                    NullHolder.NULL
                    if (head == null) {
                        return ""
                    }
                    return head.toString()
                }
                val builder = StringBuilder(256)
                if (head != null) {
                    builder.append(head)
                }
                while (iterator.hasNext()) {
                    builder.append(separator)
                    val next = iterator.next()
                    if (next != null) {
                        builder.append(next)
                    }
                }
                return builder.toString()
            } else {
                return null
            }
        }

        /**
         * Slots 0, 1 and 2 map to the primary, secondary and tertiary phone extras; any other
         * index gives null.
         */
        @JvmStatic
        fun phoneExtraKey(index: Int): String? {
            return when (index) {
                0 -> ContactsContract.Intents.Insert.PHONE
                1 -> ContactsContract.Intents.Insert.SECONDARY_PHONE
                2 -> ContactsContract.Intents.Insert.TERTIARY_PHONE
                else -> null
            }
        }
    }

    /**
     * Cases 0, 3 and 4 dereference bundle with !!, so they need it non-null.
     */
    override fun perform(resolver: OtmlParameterResolver, actionName: String, componentId: String?,
                         bundle: Bundle?, action: OtmlAction, event: TraceEvent?): Boolean {
        return when (actionType) {
            0 -> {

                val firstName = bundle!!.getString("firstname")
                val lastName = bundle.getString("lastname")
                val phone = bundle.getString("phone")
                val phoneHome = bundle.getString("phonehome")
                val middleName = bundle.getString("middlename")
                val prefix = bundle.getString("prefix")
                val suffix = bundle.getString("suffix")
                val displayName = bundle.getString("displayname")
                val fullName = bundle.getString("fullname")
                val email = bundle.getString("email")
                val street = bundle.getString("addressstreet")
                val city = bundle.getString("addresscity")
                val state = bundle.getString("addressstate")
                val zip = bundle.getString("addresszip")
                val ccntry = bundle.getString("addresscountry")
                val phonemobile = bundle.getString("phonemobile")
                val phonefax = bundle.getString("phonefax")

                //we init the intent
                val intent = Intent(Intent.ACTION_INSERT)
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                // position counts the phone slots already filled, so each number lands in the next
                // free one. With mobile, fax and phone all set, mobile goes to the primary slot
                // typed mobile, fax to the secondary typed fax, and phone to the tertiary with no
                // type.
                var position = 0
                if (phonemobile != null) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, "mobile")
                    intent.putExtra(phoneExtraKey(position), phonemobile)
                    position++
                }
                if (phonefax != null) {
                    intent.putExtra(
                        when (position) {
                            0 -> ContactsContract.Intents.Insert.PHONE_TYPE
                            1 -> ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE
                            2 -> ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE
                            else -> null
                        }, "fax")
                    intent.putExtra(phoneExtraKey(position), phonefax)
                    position++
                }
                // Only one of phone or phonehome is used, with phone taking precedence, and it is
                // added untyped in the next slot.
                if (phone != null) {
                    intent.putExtra(phoneExtraKey(position), phone)
                } else if (phoneHome != null) {
                    intent.putExtra(phoneExtraKey(position), phoneHome)
                }
                // Name parts are used only when at least one of fullname and displayname is
                // missing; when both are given, displayname wins. The composed order is prefix,
                // last, first, middle, suffix, so prefix P, last L, first F gives "P L F".
                if ((lastName != null || firstName != null || middleName != null) && ((fullName == null || displayName == null))) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, joinNonEmpty(prefix, lastName, firstName, middleName, suffix, " "))
                } else if (displayName != null) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, displayName)
                } else if (fullName != null) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, fullName)
                }
                if (email != null && !email.isEmpty()) {
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email)
                }
                // Address parts are joined as street, city, zip, state, country with ", ",
                // skipping missing or empty ones, so only street and zip give "street, zip".
                if (street != null || city != null || state != null || zip != null || ccntry != null) {
                    intent.putExtra(ContactsContract.Intents.Insert.POSTAL, joinNonEmpty(street, city, zip, state, ccntry, ", "))
                }

                //start activity
                resolver.activity.startActivity(intent)
                // startActivity returns without waiting for the user, so this trigger fires
                // whether or not the contact is later saved.
                resolver.activity.manageTrigger("save_contact_unknow")

                false
            }
            1 -> {
                // A missing component is tolerated: the safe call skips scrolling and the action
                // still returns true.
                val findComponentById = resolver.activity.findComponentById(componentId)
                findComponentById?.scrollToViewInScrollView()
                true
            }
            2 -> {
                SaveDispatcher.dispatch(resolver, componentId, bundle, action, SaveDispatcher.pathValueSetter)
                true
            }
            3 -> {
                val delayText = bundle!!.getString("delay")

                // A missing, blank or non-numeric delay schedules nothing, because the
                // NumberFormatException is swallowed. For example, "1500" schedules with 1500,
                // while "1.5" is ignored.
                if (StringUtils.hasText(delayText)) {
                    try {
                        val delay = java.lang.Long.parseLong(delayText)
                        DelayedEventJournals.manager.schedule(componentId, delay)
                    } catch (e: NumberFormatException) {
                    }
                }
                true
            }
            4 -> {
                val pid = bundle!!.getString("android_sender_id")

                // Without android_sender_id, only device_registered_ko with an empty detail is
                // logged.
                if (pid == null) {
                    OtmlEventHub.registry.logEvent("device_registered_ko", "")
                } else {
                    val id = h0_2.x("otml_has_now_push_id_key", "otml_app_has_now_push_id", bundle)
                    val registrar = PushRegistrarHolder.registrar
                    // The registrar's value is treated as a map from sender id to the set of ids
                    // recorded for it, which decides below whether a new registration starts.
                    val cachePid = registrar.value as MapOfSets<String, String>
                    h0_2.h(Looper.myLooper() == Looper.getMainLooper())
                    val cacheVersion = SecureStorage.getInt(0, "ohNoh4fu")
                    val currentVersion = h0_2.A(OtmlApplication.getContext())
                    var oldPid: String? = null

                    // The stored entry is read only when the version kept in secure storage equals
                    // the current one; otherwise oldPid stays null.
                    if (cacheVersion == currentVersion) {
                        val oldStr = SecureStorage.load("m6iuMNyd", null)
                        var json = JSONObject()

                        // Stored text that is absent or not valid JSON becomes an empty object,
                        // and optString gives an empty string for a sender id with no entry.
                        try {
                            if (StringUtils.hasText(oldStr)) {
                                json = JSONObject(oldStr)
                            }
                        } catch (e: JSONException) {
                            json = JSONObject()
                        }

                        var str = json.optString(pid)
                        str = StringUtils.defaultIfNull(str, null) as String?
                        oldPid = str
                    }

                    // With a previous value, the id is added and the registrar releases the sender
                    // id with that old value; no registration task starts on this path.
                    if (StringUtils.hasText(oldPid)) {
                        cachePid.addToSet(pid, id)
                        registrar.releaseKey(pid, oldPid)
                    } else {
                        val cacheIds = cachePid.get(pid)

                        // A sender id that already has ids recorded only gains this one, so
                        // registration starts only for the first id seen for a sender.
                        if (cacheIds != null && !cacheIds.isEmpty()) {
                            cachePid.addToSet(pid, id)
                        } else {
                            // The id is recorded before the availability check, so after an
                            // unavailable result a later request for the same sender id takes the
                            // branch above.
                            cachePid.addToSet(pid, id)
                            val api = GoogleApiAvailability.getInstance()
                            val code = api.isGooglePlayServicesAvailable(OtmlApplication.getContext())

                            // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS)
                            // when usable; any other code is logged as error_ plus the number, for
                            // example error_2.
                            if (code != 0) {
                                OtmlEventHub.registry.logEvent("device_registered_ko", "error_$code")
                            } else {
                                PushRegistrationTask(registrar, pid).start()
                            }
                        }
                    }
                }
                true
            }
            else -> {
                val fallbackUrl = b0_2.l("fallback_url", null, bundle)
                val activity = resolver.activity

                // Any exception while building the review manager or requesting the flow is logged
                // with its text rather than thrown.
                try {
                    val context = activity.applicationContext ?: activity
                    val reviewManager = b_2(e_2(context))

                    val result = reviewManager.b()
                    // Completion handling, including any use of fallbackUrl, happens in this
                    // listener once the request finishes, after perform has returned.
                    result.addOnCompleteListener(ReviewCompleteListener(reviewManager, activity, fallbackUrl))

                } catch (t: Exception) {
                    OtmlEventHub.registry.logEvent("show_rating_popup_did_fail", t.toString())
                }
                true
            }
        }
    }
}
