/* Replacement event server: events, gallery (with likes), feedback, committee and sponsors calls. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventsCalls {
    static void register(EventServer s) {
        listing(s, "agendalist", "agenda", "_id", "description", "eventimage");
        listing(s, "speaker", "speakers", "_id", "name", "description", "designation", "image");
        listing(s, "locationlist", "locations", "_id", "place", "address", "latitude", "longitude", "image");
        listing(s, "committe_list", "committee", "_id", "name", "designation", "image");
        listing(s, "sponserlist", "sponsors", "_id", "image", "sponser_name");
        // feedback and LVH categories: emergency_category and emergency_category/
        listing(s, "emergency_category", "categories", "_id", "category", "category_image", "fade_image");

        // gallery_list/?token=&participant_id= (both "" when logged out: like_status is then "0")
        s.route("gallery_list", r -> {
            String me = "";
            if (!r.p("participant_id").isEmpty()) {
                r.params.put("_id", r.p("participant_id"));
                me = s.user(r).getString("participant_id");
            }
            JSONArray out = new JSONArray(), gs = s.list("galleries");
            for (int i = 0; i < gs.length(); i++) {
                JSONObject g = gs.getJSONObject(i);
                JSONArray imgs = new JSONArray(), a = g.getJSONArray("images");
                for (int j = 0; j < a.length(); j++) imgs.put(image(s, a.getJSONObject(j), me));
                out.put(new JSONObject().put("gallery_id", g.optString("gallery_id")).put("title", g.optString("title"))
                        .put("total_count", String.valueOf(a.length())).put("images", imgs));
            }
            return EventServer.ok(out);
        });

        // extra: like_image / unlike_image ?token=&_id=&image_id=
        s.route("like_image", r -> like(s, r, true));
        s.route("unlike_image", r -> like(s, r, false));

        // create_feedback/?token=&_id= form: rating, comments, feedback_category (the category name)
        s.route("create_feedback", r -> {
            JSONObject me = s.user(r);
            if (s.find("categories", "category", r.p("feedback_category")) == null) throw EventServer.refuse("Please choose a category");
            if (r.p("rating").isEmpty() || r.p("comments").trim().isEmpty()) throw EventServer.refuse("Please give a rating and a comment");
            s.list("feedback").put(new JSONObject().put("participant_id", me.getString("participant_id"))
                    .put("feedback_category", r.p("feedback_category")).put("rating", r.p("rating"))
                    .put("comments", r.p("comments").trim()).put("date", EventServer.now("yyyy-MM-dd'T'HH:mm:ss", false)));
            return EventServer.ok();
        });
    }

    /** A GET call answering {"result":"success","data":[...]} with the listed keys of each element of a data list. */
    static void listing(EventServer s, String path, String name, String... keys) {
        s.route(path, r -> {
            JSONArray out = new JSONArray(), a = s.list(name);
            for (int i = 0; i < a.length(); i++) out.put(s.pick(a.getJSONObject(i), keys));
            return EventServer.ok(out);
        });
    }

    static JSONObject image(EventServer s, JSONObject img, String me) throws JSONException {
        JSONArray likes = img.optJSONArray("likes");
        boolean liked = false;
        for (int k = 0; likes != null && k < likes.length(); k++) liked |= likes.getString(k).equals(me);
        return s.pick(img, "image_id", "image").put("like_status", liked ? "1" : "0")
                .put("like_count", String.valueOf(likes == null ? 0 : likes.length()));
    }

    static JSONObject like(EventServer s, EventServer.Req r, boolean like) throws JSONException {
        String me = s.user(r).getString("participant_id");
        JSONArray gs = s.list("galleries");
        for (int i = 0; i < gs.length(); i++) {
            JSONArray a = gs.getJSONObject(i).getJSONArray("images");
            for (int j = 0; j < a.length(); j++) {
                JSONObject img = a.getJSONObject(j);
                if (!img.optString("image_id").equals(r.p("image_id"))) continue;
                if (img.optJSONArray("likes") == null) img.put("likes", new JSONArray());
                JSONArray likes = img.getJSONArray("likes");
                for (int k = likes.length() - 1; k >= 0; k--) if (likes.getString(k).equals(me)) likes.remove(k);
                if (like) likes.put(me);
                JSONObject o = image(s, img, me);
                return EventServer.ok().put("like_status", o.getString("like_status")).put("like_count", o.getString("like_count"));
            }
        }
        throw EventServer.refuse("Image not found");
    }
}
