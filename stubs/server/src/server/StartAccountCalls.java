/* Replacement event server: the start and account calls (tutorial slides, countries, login and OTP, sign-up). */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StartAccountCalls {
    static void register(EventServer s) {
        s.route("slider_images", r -> {
            JSONArray out = new JSONArray(), a = s.list("slider_images");
            if (a.length() == 0) throw EventServer.refuse("No slider images found");
            for (int i = 0; i < a.length(); i++) out.put(new JSONObject().put("slider_image", s.img(a.getString(i))));
            return EventServer.ok(out);
        });

        s.route("countrycode_list", r -> {
            JSONArray out = new JSONArray(), a = s.list("countries");
            for (int i = 0; i < a.length(); i++) out.put(s.pick(a.getJSONObject(i), "_id", "country", "countrycode"));
            return EventServer.ok(out);
        });

        // form: countrycode (the country's _id), mobile. A known participant gets a fresh code, sent to
        // the phone and not in the answer: the server's console stands in for the text message.
        s.route("participant/login", r -> {
            JSONObject p = byMobile(s, r.p("mobile").trim(), r.p("countrycode"));
            if (p == null) throw EventServer.refuse("Mobile number not registered");
            p.put("verification_code", s.randomDigits(4));
            System.out.println("SMS to " + p.getString("mobile") + ": verification code " + p.getString("verification_code"));
            return EventServer.ok();
        });

        // form: mobile, countrycode, verification_code, device_id, device_type
        s.route("participant/check_verification_code", r -> {
            JSONObject p = byMobile(s, r.p("mobile").trim(), r.p("countrycode"));
            if (p == null) throw EventServer.refuse("Mobile number not registered");
            String code = p.optString("verification_code");
            if (code.isEmpty() || !code.equals(r.p("verification_code"))) throw EventServer.refuse("Invalid verification code");
            p.put("verification_code", "").put("device_id", r.p("device_id")).put("device_type", r.p("device_type"));
            String token = s.randomHex(16);
            if (p.optJSONArray("tokens") == null) p.put("tokens", new JSONArray());
            p.getJSONArray("tokens").put(token);
            JSONObject c = s.contact(p);
            JSONObject item = s.pick(p, "_121_status", "contact_id", "name", "mobile", "email")
                    .put("contact_sphere", c.optString("contact")).put("contactsphere_icon", s.img(c.optString("icon")))
                    .put("pro_image", s.img(p.optString("profile_image"))).put("chapter", s.chapterName(p))
                    .put("image_url", s.imageUrl());
            return EventServer.ok(new JSONArray().put(item)).put("participant_token", token)
                    .put("participant_id", p.getString("participant_id"));
        });

        s.route("mobile/city", r -> {
            JSONArray out = new JSONArray(), a = s.list("cities");
            for (int i = 0; i < a.length(); i++) out.put(s.pick(a.getJSONObject(i), "_id", "city"));
            return EventServer.ok().put("city", out);
        });

        s.route("mobile/chapter", r -> {
            JSONArray out = new JSONArray(), a = s.list("chapters");
            for (int i = 0; i < a.length(); i++)
                if (a.getJSONObject(i).optString("city_id").equals(r.arg)) out.put(s.pick(a.getJSONObject(i), "_id", "chapter"));
            return EventServer.ok().put("chapter", out);
        });

        // the contact spheres, each with the count of its members
        s.route("mobile/contact", r -> {
            JSONArray out = new JSONArray(), a = s.list("contacts"), ps = s.list("participants");
            for (int i = 0; i < a.length(); i++) {
                JSONObject c = a.getJSONObject(i);
                int n = 0;
                for (int j = 0; j < ps.length(); j++) if (ps.getJSONObject(j).optString("contact_id").equals(c.optString("_id"))) n++;
                out.put(s.pick(c, "_id", "contact", "icon").put("count", String.valueOf(n)));
            }
            return EventServer.ok(out).put("android_version", s.data().optInt("android_version", 7));
        });

        // form: city, chapter, name, email, website, country_code, mobile, contact_id
        s.route("register_participant", r -> {
            String mobile = r.p("mobile").trim();
            if (r.p("name").trim().isEmpty() || mobile.isEmpty()) throw EventServer.refuse("Name and mobile are required");
            if (s.find("countries", "_id", r.p("country_code")) == null) throw EventServer.refuse("Unknown country code");
            JSONObject chapter = s.find("chapters", "_id", r.p("chapter"));
            if (chapter == null || !chapter.optString("city_id").equals(r.p("city"))) throw EventServer.refuse("Unknown city or chapter");
            if (s.find("contacts", "_id", r.p("contact_id")) == null) throw EventServer.refuse("Unknown contact sphere");
            if (s.find("participants", "mobile", mobile) != null) throw EventServer.refuse("Mobile number already registered");
            JSONObject p = new JSONObject().put("participant_id", s.newId("participants", "participant_id", "p"))
                    .put("name", r.p("name").trim()).put("email", r.p("email").trim()).put("website", r.p("website"))
                    .put("country_id", r.p("country_code")).put("mobile", mobile).put("city_id", r.p("city"))
                    .put("chapter_id", r.p("chapter")).put("contact_id", r.p("contact_id"));
            for (String k : new String[]{"dob", "category", "company_name", "address", "profile_image", "bg_image", "lvh_status"}) p.put(k, "");
            p.put("_121_status", "0").put("status", "1");
            s.list("participants").put(p);
            return EventServer.ok();
        });
    }

    static JSONObject byMobile(EventServer s, String mobile, String countryId) throws JSONException {
        JSONObject p = s.find("participants", "mobile", mobile);
        return p != null && !mobile.isEmpty() && p.optString("country_id").equals(countryId) ? p : null;
    }
}
