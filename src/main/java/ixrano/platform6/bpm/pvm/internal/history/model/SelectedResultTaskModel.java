/*
 * One entry of SelectedResultModel's users list. It pairs a target activity name and an outcome
 * with two user lists: SelectResultUserModel entries for the selected users and
 * SelectResultWorkHandModel entries for the hand-off rows. Unknown JSON properties are ignored.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.vo.SelectResultUserModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectedResultTaskModel {
    /**
     * Null until set or bound from JSON; the same list object is stored and returned, with no
     * copying.
     */
    private ArrayList<SelectResultUserModel> selectedUsers;
    private String targetActivityName;
    private String outcome;
    /**
     * This list follows the same rule as selectedUsers: null when absent, and shared by reference
     * with callers.
     */
    private ArrayList<SelectResultWorkHandModel> workhandUsers;

    public ArrayList<SelectResultWorkHandModel> getWorkhandUsers() {
        return workhandUsers;
    }

    public void setWorkhandUsers(ArrayList<SelectResultWorkHandModel> workhandUsers) {
        this.workhandUsers = workhandUsers;
    }

    public ArrayList<SelectResultUserModel> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(ArrayList<SelectResultUserModel> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public String getTargetActivityName() {
        return targetActivityName;
    }

    public void setTargetActivityName(String targetActivityName) {
        this.targetActivityName = targetActivityName;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

}
