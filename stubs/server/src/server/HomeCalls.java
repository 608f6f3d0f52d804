/* Replacement event server: the home calls (a contact sphere's members, sending a 1-2-1 invitation). */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeCalls {
    static void register(EventServer s) {
        // allparticipantlist/<contact id>/?token=&_id= : the sphere's members, their 1-2-1 state as the caller sees it
        s.route("allparticipantlist", r -> {
            JSONObject me = s.user(r);
            JSONArray out = new JSONArray(), ps = s.list("participants");
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                if (!p.optString("contact_id").equals(r.arg)) continue;
                JSONObject c = s.contact(p), inv = open(s, me.getString("participant_id"), p.getString("participant_id"));
                JSONObject m = s.pick(p, "category", "participant_id", "name", "dob", "chapter_id", "email", "mobile",
                        "company_name", "website", "profile_image", "_121_status", "address", "contact_id", "bg_image", "status")
                        .put("chapter", s.chapterName(p)).put("countrycode", s.dialCode(p))
                        .put("request_status", inv == null ? "0" : inv.optString("request_status"))
                        .put("contact", c.optString("contact")).put("contact_icon", s.img(c.optString("icon")))
                        .put("image_url", s.imageUrl());
                s.years(p, m);
                out.put(m);
            }
            return EventServer.ok(out);
        });

        // send_121_invitation/?token=&_id= form: sender_id, receiver_id, status ("1")
        s.route("send_121_invitation", r -> {
            JSONObject me = s.user(r), to = s.find("participants", "participant_id", r.p("receiver_id"));
            String myId = me.getString("participant_id");
            if (!r.p("sender_id").equals(myId)) throw EventServer.refuse("Invalid sender");
            if (to == null || to == me) throw EventServer.refuse("Invalid receiver");
            if (to.optString("_121_status").equals("1")) throw EventServer.refuse(to.optString("name") + " does not take 1-2-1 invitations now");
            if (open(s, myId, to.getString("participant_id")) != null) throw EventServer.refuse("Invitation already sent");
            s.list("invitations").put(new JSONObject().put("invitation_id", s.newId("invitations", "invitation_id", "inv"))
                    .put("sender_id", myId).put("receiver_id", to.getString("participant_id"))
                    .put("request_status", r.p("status").isEmpty() ? "1" : r.p("status")).put("completed_status", "0")
                    .put("created_date", EventServer.now("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", true)));
            s.list("notifications").put(new JSONObject().put("_id", s.newId("notifications", "_id", "n"))
                    .put("image", me.optString("profile_image")).put("title", "New 1-2-1 invitation")
                    .put("description", me.optString("name") + " sent you a 1-2-1 invitation")
                    .put("date", EventServer.now("yyyy-MM-dd'T'HH:mm:ss", false)).put("type", "1-2-1")
                    .put("user", to.getString("participant_id")));
            return EventServer.ok();
        });
    }

    /** The sender's invitation to the receiver that is not completed yet, or null. */
    static JSONObject open(EventServer s, String sender, String receiver) throws JSONException {
        JSONArray a = s.list("invitations");
        for (int i = 0; i < a.length(); i++) {
            JSONObject v = a.getJSONObject(i);
            if (v.optString("sender_id").equals(sender) && v.optString("receiver_id").equals(receiver)
                    && v.optString("completed_status").equals("0")) return v;
        }
        return null;
    }
}
