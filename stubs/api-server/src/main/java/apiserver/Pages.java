// Stand-in for the vendor's member web pages the app opens (health profile, daily task, inspection record,
// expert report), served by ApiServer from what it was sent; used by runs and tests.
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

final class Pages {
    /** /spoz/&lt;login|ai_app&gt;/&lt;page&gt;/&lt;member id, Area_Member_Id, Base64 id, code or email&gt;/... (or the id as a form field) */
    static void page(ApiServer s, HttpExchange x, String path, Map<String, String> f) throws IOException {
        String[] p = path.split("/");
        String kind = p.length > 3 ? p[2] + "/" + p[3] : "";
        ApiServer.Member m = s.find(p.length > 4 ? p[4] : null, f.get("member_code"), f.get("member_id"), f.get("email"));
        JsonObject last = m == null ? null : m.lastSample();
        StringBuilder b = new StringBuilder();
        String title;
        if (m == null) kind = "";
        switch (kind) {
            case "login/member_profile":
                title = "Health profile";
                b.append(row("th", "Name", m.name)).append(row("th", "Sex", m.sex == 1 ? "male" : "female"))
                        .append(row("th", "Birthday", m.birthday)).append(row("th", "Height (cm)", m.height))
                        .append(row("th", "Weight (kg)", m.weight)).append(row("th", "Training records", "" + m.records.size()))
                        .append(row("th", "Last training", m.records.isEmpty() ? "-" : ApiServer.str(m.records.get(m.records.size() - 1), "training_date", "")))
                        .append(row("th", "Latest MMSE", last == null ? "-" : ApiServer.str(last, "detect_mmse", "")))
                        .append(row("th", "Brain age", last == null ? "-" : ApiServer.str(last, "detect_brain_age", "")));
                break;
            case "login/member_daily_task":
                title = "Daily task " + LocalDate.now();
                b.append(row("TH", "Item", "Difficulty", "Minutes", "Done"));
                for (JsonElement e : s.day(m, LocalDate.now().toString(), "all")) {
                    JsonObject d = e.getAsJsonObject();
                    b.append(row("td", ApiServer.str(d, "trainingType", ""), ApiServer.str(d, "difficulty", "1"),
                            ApiServer.str(d, "trainingTime", "1"), ApiServer.num(d, "isFinished") == 1 ? "yes" : "no"));
                }
                break;
            case "ai_app/member_inspection_record":
                title = "Inspection record";
                b.append(row("TH", "Date", "Mode", "Reaction %", "Memory %", "Attention %", "Coordination %", "MMSE", "Brain age"));
                for (int i = m.detections.size() - 1; i >= 0; i--) {
                    JsonObject d = m.detections.get(i), t = d.getAsJsonObject("sample");
                    b.append(row("td", ApiServer.str(d, "training_date", ""), ApiServer.str(d, "detect_mode", ""),
                            ApiServer.str(t, "reaction_correct_rate", ""), ApiServer.str(t, "memory_correct_rate", ""),
                            ApiServer.str(t, "attention_correct_rate", ""), ApiServer.str(t, "coordination_correct_rate", ""),
                            ApiServer.str(t, "detect_mmse", ""), ApiServer.str(t, "detect_brain_age", "")));
                }
                if (m.detections.isEmpty()) b.append(row("td", "No detection yet."));
                break;
            case "ai_app/member_dementia_new_report":
                title = "Expert report";
                b.append(row("th", "Name", m.name));
                if (last == null) b.append(row("th", "Result", "No detection yet."));
                else {
                    int mmse = ApiServer.num(last, "detect_mmse");
                    b.append(row("th", "Detection date", ApiServer.lastDate(m))).append(row("th", "MMSE estimate", "" + mmse))
                            .append(row("th", "MMSE band", mmse >= 29 ? "29-30" : mmse >= 26 ? "26-28" : mmse >= 24 ? "24-25" : mmse >= 18 ? "18-23" : "below 18"))
                            .append(row("th", "Brain age", ApiServer.str(last, "detect_brain_age", "")))
                            .append(row("th", "Reaction correct %", ApiServer.str(last, "reaction_correct_rate", "")))
                            .append(row("th", "Memory correct %", ApiServer.str(last, "memory_correct_rate", "")))
                            .append(row("th", "Next detection", LocalDate.parse(ApiServer.lastDate(m)).plusMonths(3).toString()));
                }
                break;
            default:
                ApiServer.send(x, 404, "text/html", html("Not found", "<p>No such page or member.</p>"));
                return;
        }
        ApiServer.send(x, 200, "text/html", html(title, "<table>" + b + "</table>"));
    }

    /** "th": first cell th, the rest td; "TH": a header row; "td": all td */
    private static String row(String tag, String... cells) {
        StringBuilder b = new StringBuilder("<tr>");
        for (int i = 0; i < cells.length; i++) {
            String t = tag.equals("TH") ? "th" : i == 0 ? tag : "td";
            b.append('<').append(t).append('>').append(esc(cells[i])).append("</").append(t).append('>');
        }
        return b.append("</tr>").toString();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
