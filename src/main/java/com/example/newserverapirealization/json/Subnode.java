/*
 * Builds one node of a skill tree from the generic map Jackson hands to its @JsonCreator
 * constructor. It reads id, level, skill number and name by hand, then recurses into the subnodes
 * array to build the children. The age_groups value may arrive either as an array or as an object
 * keyed by group number. The array form is first turned into a map keyed 0 to 5, so both forms
 * reach SubnodeAgeGroups in the same shape.
 */
package com.example.newserverapirealization.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Subnode implements Serializable {

    private static final String ID = "id";
    private static final String LEVEL = "level";
    private static final String SKILL_NO = "skill_no";
    private static final String NAME = "name";
    private static final String AGE_GROUPS = "age_groups";
    private static final String SUBNODES = "subnodes";

    private String mID;
    private String mLevel;
    private String mSkillNo;
    private String mName;
    private SubnodeAgeGroups mSubnodeAgeGroups;
    private List<Subnode> mSubnodes;


    /**
     * Jackson passes the whole JSON object as a map. The id, level, skill_no and name values are
     * cast to String, so each must be a JSON string or null.
     */
    @JsonCreator
    public Subnode(Map<String, Object> map) {
        this.mID = (String) map.get(ID);
        this.mLevel = (String) map.get(LEVEL);
        this.mSkillNo = (String) map.get(SKILL_NO);
        this.mName = (String) map.get(NAME);

        if (map.get(AGE_GROUPS) != null) {
            // In the array form, positions give the groups: [3, 5] means group 0 is 3 and group 1
            // is 5.
            if(map.get(AGE_GROUPS) instanceof ArrayList){
                ArrayList<Integer> arrayList= (ArrayList<Integer>) map.get(AGE_GROUPS);
                int counter=0;
                List<Object> subnodeAgeGroup=new ArrayList<>(SubnodeAgeGroups.GROUPS_SIZE);
                // Each item is cast to Integer as it leaves the raw list, so the array must hold
                // whole numbers or nulls.
                for(Integer ageGroup:arrayList){
                    subnodeAgeGroup.add(ageGroup);
                    counter++;
                }
                // pad missing groups with null so all six slots can be read
                if (counter<SubnodeAgeGroups.GROUPS_SIZE){
                    // With [3, 5] the counter is 2, so four nulls fill slots 2 to 5, and
                    // SubnodeAgeGroups later turns each of them into the string "null".
                    for(int i=counter;i<SubnodeAgeGroups.GROUPS_SIZE;i++){
                        subnodeAgeGroup.add(null);
                    }
                }
                LinkedHashMap<String, Object> ageGroupsMap=new LinkedHashMap<>();
                // Only slots 0 to 5 are copied, so any array items past the sixth are dropped.
                ageGroupsMap.put(SubnodeAgeGroups.GROUP_0,subnodeAgeGroup.get(0));
                ageGroupsMap.put(SubnodeAgeGroups.GROUP_1,subnodeAgeGroup.get(1));
                ageGroupsMap.put(SubnodeAgeGroups.GROUP_2,subnodeAgeGroup.get(2));
                ageGroupsMap.put(SubnodeAgeGroups.GROUP_3,subnodeAgeGroup.get(3));
                ageGroupsMap.put(SubnodeAgeGroups.GROUP_4,subnodeAgeGroup.get(4));
                ageGroupsMap.put(SubnodeAgeGroups.GROUP_5,subnodeAgeGroup.get(5));
                this.mSubnodeAgeGroups = new SubnodeAgeGroups(ageGroupsMap);
            }else{
                // The object form is passed through unchanged, so its keys must be the strings "0"
                // to "5" for the groups to be found.
                this.mSubnodeAgeGroups = new SubnodeAgeGroups((Map<String, Object>) map.get(AGE_GROUPS));
            }
        }

        // Each child map is built by this same constructor, so the whole tree below this node is
        // built in one pass. An absent or null key leaves mSubnodes null rather than empty.
        if (map.get(SUBNODES) != null) {
            this.mSubnodes = new ArrayList<>();
            // These casts require the value to be a JSON array and each item to be a JSON object.
            for (Object object : (ArrayList) map.get(SUBNODES)) {
                this.mSubnodes.add(new Subnode((Map<String, Object>) object));
            }
        }
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        this.mLevel = level;
    }

    public String getSkillNo() {
        return mSkillNo;
    }

    public void setSkillNo(String skillNo) {
        this.mSkillNo = skillNo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public SubnodeAgeGroups getSubnodeAgeGroups() {
        return mSubnodeAgeGroups;
    }

    public void setSubnodeAgeGroups(SubnodeAgeGroups subnodeAgeGroups) {
        this.mSubnodeAgeGroups = subnodeAgeGroups;
    }

    public List<Subnode> getSubnodes() {
        return mSubnodes;
    }

    public void setSubnodes(List<Subnode> subnodes) {
        this.mSubnodes = subnodes;
    }

}
