/*
 * Keeps a fixed, in-memory list of forty Remedy entries and returns one of them at random.
 * getRandomWazifah is the only public entry point. It first calls loadWazifahs, which fills the
 * static list on the first call and does nothing afterwards. It then draws an index uniformly from
 * 0 to size-1 and returns that element. The list lives in a static field, so it is built once per
 * class load and shared by every caller.
 */
package com.quadetec.util;

import com.quadetec.model.Remedy;

import java.util.ArrayList;
import java.util.Random;

/**
 * Exposes only static members, so callers use the class name directly; the contents can change
 * only by editing loadWazifahs.
 */
public class WazifahRepository {

    /**
     * Null until the first getRandomWazifah call, then the filled list for the rest of the
     * process; loadWazifahs treats null as its not-yet-built marker, and the shown code never
     * removes or replaces entries afterwards.
     */
    private static ArrayList<Remedy> wazifahs;

    /**
     * Returns one entry, each of the forty equally likely on every call, with no memory of earlier
     * picks, so the same entry can come back twice in a row.
     */
    public static Remedy getRandomWazifah() {
        // Must run before the size is read: on a first call the field is still null and
        // wazifahs.size() would throw a NullPointerException; on later calls this is only a null
        // check.
        loadWazifahs();
        // A new generator is created per call with Random's default seeding, so picks do not
        // follow a reproducible sequence across calls.
        Random rand = new Random();
        // nextInt(bound) returns 0 to bound-1, matching the list's valid indices; with 40 entries
        // n lies in 0..39, so a draw of 0 selects the id 1 entry and 39 selects id 40. Because
        // size() is read each time, adding or removing entries changes the range with no edit
        // here, but an empty list would make nextInt throw IllegalArgumentException.
        int n = rand.nextInt(wazifahs.size());
        // Hands back the object held in the list itself, not a copy, so two calls that draw the
        // same index return the same Remedy instance.
        return wazifahs.get(n);
    }

    /**
     * Builds the list once, in the order written, passing each id explicitly to the constructor.
     * An entry's id is not derived from its position, so inserting one in the middle shifts the
     * index of every later entry while their ids stay as written.
     */
    private static void loadWazifahs() {
        // Without this check each call would allocate and refill a fresh list of forty objects;
        // with it, every call after the first returns straight away.
        if (wazifahs == null) {
            // Assigned before the adds, so the field is already non-null while the entries below
            // are appended one by one; the ArrayList grows as needed to hold all forty.
            wazifahs = new ArrayList<>();

            // 1
            wazifahs.add(new Remedy(1, "Protection for Iman", "\u06be\u064f\u0648\u064e\u0627\u0644\u0644\u06c1\u064f \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u0652\u0645\u064f",
                    "Whoever invokes this 7 times after every Salah will remain secured from the evil of satan and he will be bestowed with faithful ending of life \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 2
            wazifahs.add(new Remedy(2, "Secured from the evil of satan", "\u06cc\u064e\u0627 \u0627\u064e\u0644\u0644\u06c1\u064f",
                    "By virtue of invoking it a 100 times at the time of going to bed, one will remain secured from the evil of satan " +
                            "and from the infliction of paralysis and palsy \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644.\u2003"));
            // 3
            wazifahs.add(new Remedy(3, "Getting rid of Poverty", "\u06cc\u064e\u0627 \u0645\u064e\u0644\u0650\u06a9\u064f",
                    "A poor or destitute person who invokes this 90 times every day, will get rid of poverty \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 4
            wazifahs.add(new Remedy(4, "Protection from Fatigue", "\u06cc\u064e\u0627\u0642\u064f\u062f\u0651\u064f\u0648\u0652\u0633\u064f",
                    "Whoever invokes this repeatedly during journey, will not suffer fatigue \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 5
            wazifahs.add(new Remedy(5, "Cure from illness", "\u06cc\u064e\u0627\u0633\u064e\u0644\u064e\u0627\u0645\u064f",
                    "Reciting this 111 times and then performing Dam on an ill person will, provide him relief \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 6
            wazifahs.add(new Remedy(6, "Relief from Grief", "\u06cc\u064e\u0627 \u0645\u064f\u06be\u064e\u06cc\u0652\u0645\u0650\u0646\u064f",
                    "If a grieved person invokes this twenty nine (29) times daily, he will get relief from his grief \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644. " +
                            "Moreover he will remain secured from sufferings and afflictions \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 7
            wazifahs.add(new Remedy(7, "The Officer will become Kind to you", "\u06cc\u064e\u0627 \u0639\u064e\u0632\u0650\u06cc\u0652\u0632\u064f",
                    "Invoke this 41 times before going to meet a ruler or an officer etc. That ruler / officer will be compassionate \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 8
            wazifahs.add(new Remedy(8, "Protection against Nightmares", "\u06cc\u064e\u0627 \u0645\u064f\u062a\u064e\u06a9\u064e\u0628\u0650\u0651\u0631\u064f",
                    "Invoke this 21 times every day. One who suffers from frightful nightmares, will no longer suffer them by virtue of this invocation \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644. " +
                            "(Duration of remedy: Until cured)."));
            // 9
            wazifahs.add(new Remedy(9, "Righteous Offspring", "\u06cc\u064e\u0627 \u0645\u064f\u062a\u064e\u06a9\u064e\u0628\u0650\u0651\u0631\u064f",
                    "The one who invokes this 10 times before copulating with wife will be blessed with a pious son \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 10
            wazifahs.add(new Remedy(10, "Wazifah for Baby Boy", "\u06cc\u064e\u0627\u0628\u064e\u0627\u0631\u0650\u0626\u064f",
                    "Whoever invokes this 10 times every Friday, will be blessed with a son \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 11
            wazifahs.add(new Remedy(11, "Removal of Troubles", "\u06cc\u064e\u0627\u0642\u064e\u06be\u0651\u064e\u0627\u0631\u064f",
                    "If somebody invokes it 100 times when afflicted by a calamity, the difficulty will be eased \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 12
            wazifahs.add(new Remedy(12, "Answer to your Prayers", "\u06cc\u064e\u0627 \u0648\u064e\u06be\u0651\u064e\u0627\u0628\u064f",
                    "Whoever invokes this 7 times every day will become Mustajab-ud-Dawat (i.e. one whose Dua is always accepted) \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 13
            wazifahs.add(new Remedy(13, "Removal of Heart Rust", "\u06cc\u064e\u0627\u0641\u064e\u062a\u0651\u064e\u0627\u062d\u064f",
                    "Whoever invokes this 70 times every day after Salat-ul-Fajr with both hands placed on his chest, the rust and dirt of his heart will be removed \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 14
            wazifahs.add(new Remedy(14, "How to Illuminate Heart!", "\u06cc\u064e\u0627\u0641\u064e\u062a\u0651\u064e\u0627\u062d\u064f",
                    "Whoever invokes it 7 times every day (at any time), his heart will be (spiritually) brightened \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 15
            wazifahs.add(new Remedy(15, "Victory against Enemy", "\u06cc\u064e\u0627\u0642\u064e\u0627\u0628\u0650\u0636\u064f\u060c\u06cc\u064e\u0627\u0628\u064e\u0627\u0633\u0650\u0637\u064f",
                    "Whoever invokes this 30 times every day will gain victory over his enemy \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 16
            wazifahs.add(new Remedy(16, "Fulfillment of Desire", "\u06cc\u064e\u0627\u0631\u064e\u0627\u0641\u0650\u0639\u064f",
                    "Whoever invokes this 20 times every day, his desire will be fulfilled \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 17
            wazifahs.add(new Remedy(17, "Protection from sudden Death", "\u06cc\u064e\u0627\u0628\u064e\u0635\u0650\u06cc\u0652\u0631\u064f",
                    "Whoever invokes this 7 times every day at the time of Asr (i.e. from the beginning of Asr timings until sunset), " +
                            "will not suffer sudden death \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 18
            wazifahs.add(new Remedy(18, "Have as you Wish", "\u06cc\u064e\u0627\u0633\u064e\u0645\u0650\u06cc\u0652\u0639\u064f",
                    "Whoever invokes this 100 times every day without talking during invocation then makes Dua, whatever he asks for will be granted \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 19
            wazifahs.add(new Remedy(19, "No more Poverty", "\u06cc\u064e\u0627\u062d\u064e\u06a9\u0650\u06cc\u0652\u0645\u064f",
                    "Whoever invokes this 80 times after each of the five daily Salah every day, will never become needy \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 20
            wazifahs.add(new Remedy(20, "Protection against Theft", "\u06cc\u064e\u0627\u062c\u064e\u0644\u0650\u06cc\u0652\u0644\u064f",
                    "One who invokes this 10 times and performs Dam on his assets and money, these things will remain secured from theft \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 21
            wazifahs.add(new Remedy(21, "Obedient Children", "\u06cc\u064e\u0627\u0634\u064e\u06be\u0650\u06cc\u0652\u062f\u064f",
                    "One who invokes this 21 times in the morning (before sunrise) with one hand on the forehead of a disobedient child, whilst facing towards the sky, " +
                            "that child will become pious \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 22
            wazifahs.add(new Remedy(22, "Protection from Calamities", "\u06cc\u064e\u0627\u0648\u064e\u06a9\u0650\u06cc\u0652\u0644\u064f",
                    "Whoever invokes this 7 times at the time of Asr will get refuge from calamities \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644.\u2003"));
            // 23
            wazifahs.add(new Remedy(23, "Wazifah to refrain from Indecent Language", "\u06cc\u064e\u0627\u062d\u064e\u0645\u0650\u06cc\u0652\u062f\u064f",
                    "If somebody is unable to get rid of the habit of using obscene language, he should invoke this 90 times and " +
                            "perform Dam onto an empty glass or cup. Therefore, he should drink only from that glass / cup; " +
                            "his bad habit of using obscene language will die away \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644. (Such a glass to which Dam has been made may be used for years)."));
            // 24
            wazifahs.add(new Remedy(24, "Protection against Torment in Grave", "\u06cc\u064e\u0627\u0645\u064f\u062d\u0652\u0635\u0650\u06cc\u0652",
                    "Anyone who recites this one thousand (1000) times every Thursday night (i.e. night falling between Thursday and Friday) " +
                            "will be secured from the torment of the grave and that of the Doomsday \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 25
            wazifahs.add(new Remedy(25, "Relief from Body Pain", "\u06cc\u064e\u0627\u0645\u064f\u062d\u0652\u06cc\u0650\u06cc\u0652",
                    "In case of suffering from abdominal pain or gas or facing the risk of losing some organ of the body, " +
                            "invoke this 7 times and perform Dam on yourself; this invocation will provide relief \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644.\n(Duration of remedy: Until cured, perform at least once daily).\u2003"));
            // 26
            wazifahs.add(new Remedy(26, "No effect of Black Magic", "\u06cc\u064e\u0627\u0645\u064f\u062d\u0652\u06cc\u0650\u06cc\u0652\u060c\u06cc\u064e\u0627\u0645\u064f\u0645\u0650\u06cc\u0652\u062a\u064f",
                    "Invoke this 7 times every day and perform Dam on yourself, magic will not affect you \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 27
            wazifahs.add(new Remedy(27, "Nur in Abdomen", "\u06cc\u064e\u0627\u0648\u064e\u0627\u062c\u0650\u062f\u064f",
                    "Whoever invokes this with every morsel whilst eating, the food will become Nur (light) in his stomach and disease will be cured \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 28
            wazifahs.add(new Remedy(28, "Protection from falling (seriously) ill", "\u06cc\u064e\u0627\u0645\u064e\u0627\u062c\u0650\u062f\u064f",
                    "Whoever invokes this 10 times, performs Dam onto a beverage etc. and then drinks it, will not fall (seriously) ill \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 29
            wazifahs.add(new Remedy(29, "No feeling of Fear", "\u06cc\u064e\u0627 \u0648\u064e\u0627\u062d\u0650\u062f\u064f",
                    "Whoever feels afraid when in loneliness should invoke this 1001 times when alone, fear will be dispelled from his heart \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));
            // 30
            wazifahs.add(new Remedy(30, "Protection from Abduction", "\u06cc\u064e\u0627\u0642\u064e\u0627\u062f\u0650\u0631\u064f",
                    "Whoever makes it a habit to invoke this whilst washing each part of the body during Wudu, enemy will not be able to kidnap him \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 31 takes index 30. Its third-argument escaped string is identical to that of id
            // 30 above; the list keeps both, since nothing checks for repeated strings, so each
            // has its own 1-in-40 chance.
            wazifahs.add(new Remedy(31, "Removal of Difficulty", "\u06cc\u064e\u0627\u0642\u064e\u0627\u062f\u0650\u0631\u064f",
                    "Invoke it 41 times when in trouble, the trouble will be removed \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 32 sits at index 31. The number of entries, not any constant, sets the draw
            // range, so this list alone decides how many outcomes getRandomWazifah has.
            wazifahs.add(new Remedy(32, "Under the Shade of Mercies", "\u06cc\u064e\u0627\u0645\u064f\u0642\u0652\u062a\u064e\u062f\u0650\u0631\u064f",
                    "Whoever invokes this 20 times every day, will remain under the shade of Divine blessings \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 33 reuses the third-argument string of id 32 with a different label and text, and
            // the two stay separate list elements. Its text ends with an escaped character after
            // the closing period, as ids 2, 22 and 25 do, and it is stored exactly as given.
            wazifahs.add(new Remedy(33, "Divine Help Granted", "\u06cc\u064e\u0627\u0645\u064f\u0642\u0652\u062a\u064e\u062f\u0650\u0631\u064f",
                    "Whoever invokes this 20 times upon waking up from sleep, the help of Allah \u0639\u0632\u0648\u062c\u0644 will support him in all his affairs \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644.\u2003"));

            // Id 34 is at index 33. Labels are not unique keys, and nothing in this class looks
            // entries up by label or id, only by random index.
            wazifahs.add(new Remedy(34, "Developing Affection", "\u06cc\u064e\u0627\u0627\u064e\u0648\u0651\u064e\u0644\u064f",
                    "Whoever invokes this 100 times every day, his wife will love him \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 35 splits its text across two literals joined with +. The compiler folds constant
            // strings into one, so the Remedy receives a single string as if written on one line;
            // the only space at the join is the one inside the first literal's closing quote.
            wazifahs.add(new Remedy(35, "Reconciliation Achieved", "\u06cc\u064e\u0627\u0645\u064e\u0627\u0646\u0650\u0639\u064f\u060c\u06cc\u064e\u0627\u0645\u064f\u0639\u0652\u0637\u0650\u06cc\u0652",
                    "If the husband is displeased with the wife, she should invoke 20 times whilst sitting on the bed before sleeping. The husband should do the same if his wife is displeased with him. " +
                            "The dispute will be resolved \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644. (Duration of treatment: Until cured)"));

            // Id 36 takes index 35. Like every entry it passes four arguments in the fixed order
            // id, short English label, escaped string, English text, so a new entry must keep that
            // order.
            wazifahs.add(new Remedy(36, "For safety of Wall", "\u06cc\u064e\u0627\u0638\u064e\u0627\u06be\u0650\u0631\u064f",
                    "Write this on the wall of your home, the wall will remain protected \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 37 is at index 36. Its text is one long literal, and nothing in this class trims,
            // wraps or checks the length of any string.
            wazifahs.add(new Remedy(37, "Protection from Oppressor", "\u06cc\u064e\u0627\u0631\u064e\u0621\u064f\u0648\u0652\u0641\u064f",
                    "One who wants to have an oppressed person freed from cruelty of some oppressor should invoke this 10 times and then approach the oppressor, that oppressor will accept his intercession \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 38 uses the same label, Relief from Body Pain, as id 25 but different other
            // arguments; the list holds both, and once drawn only the id and later arguments tell
            // them apart.
            wazifahs.add(new Remedy(38, "Relief from Body Pain", "\u06cc\u064e\u0627\u063a\u064e\u0646\u0650\u06cc\u0651\u064f",
                    "If one is suffering from backache or pain in the knees, the joints or anywhere in the body, he should invoke this all the time, the pain will be relieved \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 39 is at index 38, the second-to-last entry. Removing any entry lowers the draw
            // range by one, and the remaining ids are not renumbered.
            wazifahs.add(new Remedy(39, "Feeling at Peace", "\u06cc\u064e\u0627\u0645\u064f\u063a\u0652\u0646\u0650\u06cc\u064f",
                    "Invoking this once, perform Dam on the hands and then gently rub hands over the painful part of the body, relief will be obtained \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

            // Id 40 is the last add, at index 39, so after this block the list holds forty entries
            // and getRandomWazifah draws n from 0 to 39. An entry appended after it takes index 40
            // but carries only the id written in its constructor call.
            wazifahs.add(new Remedy(40, "Success in every Work", "\u06cc\u064e\u0627\u0646\u064e\u0627\u0641\u0650\u0639\u064f",
                    "Whoever invokes this 20 times before starting any work, the work will complete as per his wishes \u0627\u0646 \u0634\u0627\u0621 \u0627\u0644\u0644\u06c1 \u0639\u0632\u0648\u062c\u0644."));

        }
    }
}
