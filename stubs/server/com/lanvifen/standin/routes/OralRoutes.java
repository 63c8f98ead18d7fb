// Part of the backend stand-in (stubs/server): the oral homework's data (issue 16). The items of
// stubs/server/data/oral.json join the homework ("oralHomework", one item a type) and the trainings
// ("oralTraining", the phonetic study, which is submitted as a training item), so the study center's endpoints
// list, serve and score them as any other work. Until the study center's routes (issue 15) answer an item's
// submit, these do: the answer is kept in "answers" with the mean of the scores its recordings carry. The study
// center's routes are registered after these (name order) and take the two paths over.
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.util.Map;

public class OralRoutes implements StandInServer.Routes {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        join("homework", "oralHomework");
        join("trainings", "oralTraining");
        server.on("/stuhd/Hw/hwdoitem", r -> submit(r, r.param("hwcid")));
        server.on("/stuhd/train/itemsubmit", r -> submit(r, r.param("record_id")));
    }

    private void join(String works, String work) {
        if (!server.store.has(works)) {
            server.store.add(works, new JsonArray());
        }
        server.store.getAsJsonArray(works).add(server.store.get(work));
    }

    private Reply submit(Request request, String item) {
        if (request.param("answer") == null) {
            return Reply.fail(20002, "没有提交答案");
        }
        JsonElement answer = new JsonParser().parse(request.param("answer"));
        int[] sum = new int[2];
        addScores(answer, sum);
        int score = sum[1] == 0 ? 0 : sum[0] / sum[1];
        JsonObject kept = new JsonObject();
        kept.addProperty("uid", request.param("uid"));
        kept.addProperty("item", item);
        kept.addProperty("score", score);
        kept.add("answer", answer);
        synchronized (server.store) {
            server.store.getAsJsonArray("answers").add(kept);
        }
        JsonObject result = new JsonObject();
        result.addProperty("score", String.valueOf(score));
        result.addProperty("total", "100");
        JsonObject training = new JsonObject();
        training.addProperty("content_id", item);
        result.add("data", training);
        return Reply.ok(result);
    }

    /** Adds up the "score" values anywhere in the answer (a recording's; -1 is none): sum[0] their total, sum[1] their count. */
    private static void addScores(JsonElement e, int[] sum) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                addScores(x, sum);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getKey().equals("score") && x.getValue().isJsonPrimitive()
                        && x.getValue().getAsString().matches("\\d+(\\.\\d+)?")) {
                    sum[0] += (int) Double.parseDouble(x.getValue().getAsString());
                    sum[1]++;
                } else {
                    addScores(x.getValue(), sum);
                }
            }
        }
    }
}
