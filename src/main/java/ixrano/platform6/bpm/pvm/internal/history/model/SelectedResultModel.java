/*
 * Top-level JSON-bound result holding three strings and a list of SelectedResultTaskModel entries,
 * each of which carries its own outcome and user lists. Unknown JSON properties are ignored.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectedResultModel {
    private String idea;
    private String compelManner;
    private String outcome;
    /**
     * Despite the name, the elements are task models and not user records. The field is null until
     * set, and the getter returns the stored list itself, so callers' changes show here.
     */
    private ArrayList<SelectedResultTaskModel> users;

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }

    public String getCompelManner() {
        return compelManner;
    }

    public void setCompelManner(String compelManner) {
        this.compelManner = compelManner;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public ArrayList<SelectedResultTaskModel> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<SelectedResultTaskModel> users) {
        this.users = users;
    }

}
