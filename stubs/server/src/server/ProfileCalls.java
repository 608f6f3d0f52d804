/* Replacement event server: own profile and 1-2-1 calls (profile, its updates, image upload, invitations). */
package server;

import java.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileCalls {
    static void register(EventServer s) {
        // profile/?_id= (no token): image fields are file names under image_url
        s.route("profile", r -> {
            JSONObject p = s.find("participants", "participant_id", r.p("_id"));
            if (p == null) throw EventServer.refuse("Participant not found");
            JSONObject out = new JSONObject().put("chapter", s.chapterName(p)).put("image_url", s.imageUrl());
            for (String k : new String[]{"participant_id", "name", "chapter_id", "category", "email", "profile_image", "bg_image",
                    "address", "mobile", "company_name", "website", "lvh_status"}) out.put(k, p.optString(k));
            s.years(p, out);
            return EventServer.ok(new JSONArray().put(out));
        });

        // form: name, category, company_name, email, website, address, profile_image, bg_image, and comma lists
        // participant_gallery, bang_participant, lvh_participant, core_committee, exec_committee
        s.route("update_profile", r -> {
            JSONObject p = s.user(r);
            if (r.params.containsKey("name") && r.p("name").trim().isEmpty()) throw EventServer.refuse("Name is required");
            for (String k : new String[]{"name", "category", "company_name", "email", "website", "address", "profile_image", "bg_image"})
                if (r.params.containsKey(k)) p.put(k, r.p(k).trim());
            for (String k : new String[]{"participant_gallery", "bang_participant", "lvh_participant", "core_committee", "exec_committee"}) {
                if (!r.params.containsKey(k)) continue;
                JSONArray a = new JSONArray();
                for (String v : r.p(k).split(",")) if (!v.trim().isEmpty()) a.put(v.trim());
                p.put(k, a);
            }
            return EventServer.ok();
        });

        // form: image (profile picture) / bg_image (background) = the new file name, "" removes it; a call
        // without its field changes nothing
        s.route("update_profile_picture", r -> { JSONObject p = s.user(r); if (r.params.containsKey("image")) p.put("profile_image", r.p("image")); return EventServer.ok(); });
        s.route("update_bgimg", r -> { JSONObject p = s.user(r); if (r.params.containsKey("bg_image")) p.put("bg_image", r.p("bg_image")); return EventServer.ok(); });

        // form: image = the gallery file name to remove
        s.route("update_usergallery", r -> {
            JSONArray g = s.user(r).optJSONArray("participant_gallery");
            for (int i = g == null ? -1 : g.length() - 1; i >= 0; i--) if (g.getString(i).equals(r.p("image"))) g.remove(i);
            return EventServer.ok();
        });

        // extra: form image=<base64> or raw image body; answers the stored file name
        s.route("upload_image", r -> {
            s.user(r);
            byte[] bytes = r.type.startsWith("image/") ? r.body : Base64.getMimeDecoder().decode(r.p("image"));
            return EventServer.ok().put("image", s.store(bytes)).put("image_url", s.imageUrl());
        });

        // 121status_update/?token=&_id=&_121_status=0|1 (1 = takes no invitations)
        s.route("121status_update", r -> {
            JSONObject p = s.user(r);
            if (!r.p("_121_status").matches("[01]")) throw EventServer.refuse("Invalid status");
            p.put("_121_status", r.p("_121_status"));
            return EventServer.ok();
        });

        s.route("sent_received_121_invitation", r -> {
            String me = s.user(r).getString("participant_id");
            JSONArray sent = new JSONArray(), received = new JSONArray(), a = s.list("invitations");
            for (int i = 0; i < a.length(); i++) {
                JSONObject v = a.getJSONObject(i);
                if (v.optString("sender_id").equals(me)) sent.put(item(s, v, "sent", v.optString("receiver_id")));
                if (v.optString("receiver_id").equals(me)) received.put(item(s, v, "received", v.optString("sender_id")));
            }
            return EventServer.ok().put("sent", sent).put("received", received);
        });

        // extra: accept_121_invitation/?token=&_id=&invitation_id= (receiver only)
        s.route("accept_121_invitation", r -> {
            JSONObject v = invitation(s, r, false);
            if (!v.optString("completed_status").equals("0")) throw EventServer.refuse("This 1-2-1 is already completed");
            v.put("request_status", "2");
            return EventServer.ok();
        });

        // extra: complete_121_invitation/?token=&_id=&invitation_id= (sender or receiver, once accepted)
        s.route("complete_121_invitation", r -> {
            JSONObject v = invitation(s, r, true);
            if (!v.optString("request_status").equals("2")) throw EventServer.refuse("Accept the invitation first");
            v.put("completed_status", "1");
            return EventServer.ok();
        });
    }

    static JSONObject invitation(EventServer s, EventServer.Req r, boolean senderToo) throws JSONException {
        String me = s.user(r).getString("participant_id");
        JSONObject v = s.find("invitations", "invitation_id", r.p("invitation_id"));
        if (v == null || !(v.optString("receiver_id").equals(me) || senderToo && v.optString("sender_id").equals(me)))
            throw EventServer.refuse("Invitation not found");
        return v;
    }

    /** An invitation as the list shows it: the other member's details (images as full URLs) and its statuses. */
    static JSONObject item(EventServer s, JSONObject v, String type, String otherId) throws JSONException {
        JSONObject o = s.find("participants", "participant_id", otherId);
        if (o == null) o = new JSONObject();
        return s.pick(o, "participant_id", "name", "chapter_id", "email", "category", "mobile", "company_name", "website",
                        "profile_image", "bg_image", "_121_status", "address")
                .put("type", type).put("invitation_id", v.optString("invitation_id")).put("chapter", s.chapterName(o))
                .put("created_date", v.optString("created_date")).put("request_status", v.optString("request_status"))
                .put("completed_status", v.optString("completed_status"));
    }
}
