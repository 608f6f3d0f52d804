/* Replacement event server: LVH teams, notifications, resources (news, advertisement), stalls and food calls. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LvhCalls {
    static void register(EventServer s) {
        // lvh_details/<category _id>: that category's team
        s.route("lvh_details", r -> {
            JSONObject c = s.find("categories", "_id", r.arg);
            if (c == null) throw EventServer.refuse("Category not found");
            JSONArray out = new JSONArray(), a = s.list("lvh_teams");
            for (int i = 0; i < a.length(); i++) {
                JSONObject m = a.getJSONObject(i);
                if (!m.optString("category_id").equals(r.arg)) continue;
                JSONObject o = s.pick(m, "_id", "participant_name", "countrycode", "mobile", "participant_image", "chapter")
                        .put("category", c.optString("category")).put("category_image", s.img(c.optString("category_image")));
                s.years(m, o);
                o.remove("participant_gallery");
                out.put(o);
            }
            return EventServer.ok(out);
        });

        // notification_list/?token=&_id=: the ones for this participant and the ones for all (user ""), last added first
        s.route("notification_list", r -> {
            String me = s.user(r).getString("participant_id");
            JSONArray out = new JSONArray(), a = s.list("notifications");
            for (int i = a.length() - 1; i >= 0; i--) {
                JSONObject n = a.getJSONObject(i);
                if (n.optString("user").isEmpty() || n.optString("user").equals(me))
                    out.put(s.pick(n, "_id", "image", "title", "description", "date", "type", "user"));
            }
            return EventServer.ok(out);
        });

        EventsCalls.listing(s, "newslist", "news", "_id", "title", "image", "description", "video_url");
        // advertisement_logo: the advertisement images; with none, a refusal (the app shows its text in a dialog)
        s.route("advertisement_logo", r -> {
            JSONArray out = new JSONArray(), a = s.list("advertisement");
            if (a.length() == 0) throw EventServer.refuse("No advertisement found");
            for (int i = 0; i < a.length(); i++) out.put(s.pick(a.getJSONObject(i), "ad_image"));
            return EventServer.ok(out);
        });
        EventsCalls.listing(s, "food_stall", "food_stalls", "_id", "image", "name", "chapter", "member");

        s.route("bbb_stallusers", r -> {
            JSONObject out = s.pick(s.data(), "bbb_plan", "stall_plan").put("result", "success");
            for (String k : new String[]{"bbb", "stall"}) {
                JSONArray list = new JSONArray(), a = s.list(k);
                for (int i = 0; i < a.length(); i++) list.put(s.pick(a.getJSONObject(i), "name", "mobile", "profile_image",
                        "bg_image", "chapter", "category", "company_name", "email", "website"));
                out.put(k, list);
            }
            return out;
        });

        // foodcategory_list/<stall _id>: the stall's categories, each with its food items
        s.route("foodcategory_list", r -> {
            JSONArray out = new JSONArray(), a = s.list("food_categories");
            for (int i = 0; i < a.length(); i++) {
                JSONObject c = a.getJSONObject(i);
                if (!c.optString("stall_id").equals(r.arg)) continue;
                JSONArray food = new JSONArray(), f = c.getJSONArray("food");
                for (int j = 0; j < f.length(); j++) food.put(s.pick(f.getJSONObject(j), "_id", "foodname", "fooddescription",
                        "foodtype", "price", "image", "foodtype_image"));
                out.put(s.pick(c, "_id", "foodcategory").put("food", food));
            }
            return EventServer.ok(out);
        });
    }
}
