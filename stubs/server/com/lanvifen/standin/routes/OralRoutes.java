// Part of the backend stand-in (stubs/server): the oral homework's data. The items of
// stubs/server/data/oral.json join the homework ("oralHomework", one item a type) and the trainings
// ("oralTraining", the phonetic study, which is submitted as a training item), so the study center's endpoints
// list, serve and score them as any other work (StudyRoutes keeps each item's answer with its score).
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.lanvifen.standin.StandInServer;

public class OralRoutes implements StandInServer.Routes {
    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        join("homework", "oralHomework");
        join("trainings", "oralTraining");
    }

    private void join(String works, String work) {
        if (!server.store.has(works)) {
            server.store.add(works, new JsonArray());
        }
        server.store.getAsJsonArray(works).add(server.store.get(work));
    }
}
