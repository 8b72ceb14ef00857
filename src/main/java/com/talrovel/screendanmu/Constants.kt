/*
 * Holds fixed in-memory catalogues: two lists of colour strings wrapped in FontColor and five
 * themed lists of Chinese phrases wrapped in SampleText. All seven lists live in the companion
 * object, so callers read them as Constants.colorList and the like without creating a Constants,
 * and every caller shares the same list objects. Each entry is built with false as its second
 * constructor argument, so all entries start with the same flag value. Any later change to that
 * state has to be made on these shared instances. Nothing here reads input or calls other code;
 * the lists are built once, on the class's first use, and kept for the life of the process.
 */
package com.talrovel.screendanmu

/**
 * Only holds its companion object and declares no instance state, so creating a Constants gives
 * nothing that the companion does not already expose.
 */
class Constants {

    /**
     * Each val fixes which list object its name refers to, but the ArrayLists themselves stay
     * mutable. An add, remove or set on one of them changes the single copy every reader sees.
     * After a removal, the positions of all later entries shift down by one, so any index a caller
     * stored earlier may point at a different entry.
     */
    companion object {
        /**
         * Thirteen colour entries, each written as '#' plus eight hex digits, and all beginning
         * with 'ff'. The values are not unique: '#ff333333' sits at index 1 and again at index 11.
         * A lookup by value with indexOf therefore returns 1, the lowest match, while code that
         * works by position sees two distinct entries. Valid indices run from 0 to 12.
         */
        val colorList = arrayListOf(
            FontColor("#ffffffff", false),
            FontColor("#ff333333", false),
            FontColor("#ffff0000", false),
            FontColor("#ff00ff00", false),
            FontColor("#ff0000ff", false),
            FontColor("#ffd81e06", false),
            FontColor("#fff4ea2a", false),
            FontColor("#ff1afa29", false),
            FontColor("#ff1296db", false),
            FontColor("#ff13227a", false),
            FontColor("#ffd4237a", false),
            FontColor("#ff333333", false),
            FontColor("#ff000000", false)
        )

        /**
         * Holds the same thirteen strings in the same order as colorList, but it is a separate
         * ArrayList built from separate FontColor objects. Changing an entry, its flag or the
         * order here leaves colorList untouched, and the reverse is also true. Keeping the two
         * lists in step, where callers expect that, has to be done by hand on both.
         */
        val backgroundColorList = arrayListOf(
            FontColor("#ffffffff", false),
            FontColor("#ff333333", false),
            FontColor("#ffff0000", false),
            FontColor("#ff00ff00", false),
            FontColor("#ff0000ff", false),
            FontColor("#ffd81e06", false),
            FontColor("#fff4ea2a", false),
            FontColor("#ff1afa29", false),
            FontColor("#ff1296db", false),
            FontColor("#ff13227a", false),
            FontColor("#ffd4237a", false),
            FontColor("#ff333333", false),
            FontColor("#ff000000", false)
        )

        /**
         * Thirty-two phrases about driving and road safety, with valid indices 0 to 31. Entries
         * are not deduplicated: '三躲不如一停' appears at indices 10, 19, 20 and 21. A uniform pick by
         * random index therefore lands on it with chance 4/32, which is 1/8, against 1/32 for each
         * other phrase. Removing one copy changes the list size and shifts every later index.
         */
        val drivingTextList: ArrayList<SampleText> = arrayListOf(
            SampleText(
                "远光狗",
                false
            ),
            SampleText(
                "远光狗,关灯",
                false
            ),
            SampleText(
                "点点滴滴，安全第一",
                false
            ),
            SampleText(
                "老司机带带我",
                false
            ),
            SampleText(
                "你不争我不争，交通事故不发生。",
                false
            ),
            SampleText(
                "麻痹，安全的天敌;谨慎，事故的克星。",
                false
            ),
            SampleText(
                "莫图一时快，肇事全家哀",
                false
            ),
            SampleText(
                "莫道行路难，礼让路自宽",
                false
            ),
            SampleText(
                "把握好你生命的时速和方向盘",
                false
            ),
            SampleText(
                "拐弯伸手示意，保障行车安全。",
                false
            ),
            SampleText(
                "三躲不如一停",
                false
            ),
            SampleText(
                "电话无线，生命有限;驾车通话，危害极大。",
                false
            ),
            SampleText(
                "多拉快跑，凶多吉少",
                false
            ),
            SampleText(
                "开车“侃大山”，隐患常相随",
                false
            ),
            SampleText(
                "人病不开车，车病不上路",
                false
            ),
            SampleText(
                "不开争强斗气车、争做礼让文明人",
                false
            ),
            SampleText(
                "宁停三分，不抢一秒",
                false
            ),
            SampleText(
                "开车斗气，害人害已",
                false
            ),
            SampleText(
                "十次车祸九次快，思想麻痹事故来",
                false
            ),
            SampleText(
                "三躲不如一停",
                false
            ),
            SampleText(
                "三躲不如一停",
                false
            ),
            SampleText(
                "三躲不如一停",
                false
            ),
            SampleText(
                "你走，我走，大家走，安全意识心中有;你让，我让，大家让，安全行路有保障",
                false
            ),
            SampleText(
                "带十分小心上路，携一份平安回家。",
                false
            ),
            SampleText(
                "中速行驶，安全礼让",
                false
            ),
            SampleText(
                "您的亲人盼您开车平安归来",
                false
            ),
            SampleText(
                "不追不跑不打闹，平平安安到学校。",
                false
            ),
            SampleText(
                "酒后开车，危险万分",
                false
            ),
            SampleText(
                "一日千里不是难，千金难买是安全",
                false
            ),
            SampleText(
                "抢行痛快一阵子，出事悔恨一辈子",
                false
            ),
            SampleText(
                "开车心急险情多，慌慌张张出车祸",
                false
            ),
            SampleText(
                "关掉远光灯",
                false
            ),
        )

        /**
         * Twenty-one motivational phrases, each distinct, with valid indices 0 to 20. As in the
         * other text lists, each SampleText gets false as its second argument. Nothing stores a
         * count, so any bound used for picking or paging must come from the list's size at the
         * time of the call.
         */
        val inspiringTextList: ArrayList<SampleText> = arrayListOf(
            SampleText(
                "十年后所有难过都是下酒菜",
                false
            ),
            SampleText(
                "埋首前进，只为抬头能看见梦中最向往的地方。",
                false
            ),
            SampleText(
                "人生如逆旅，我亦是行人。",
                false
            ),
            SampleText(
                "失败时郁郁寡欢，这是懦夫的表现。",
                false
            ),
            SampleText(
                "漫漫长路，荆棘丛生，待我用双手踏平。",
                false
            ),
            SampleText(
                "胸有凌云志，无高不可攀。",
                false
            ),
            SampleText(
                "没有过不去的坎，只要你还活着。",
                false
            ),
            SampleText(
                "坚持最难，但成果也最大！",
                false
            ),
            SampleText(
                "我TM竟然以为我竭尽全力了。",
                false
            ),
            SampleText(
                "心有猛虎，细嗅蔷薇。",
                false
            ),
            SampleText(
                "越努力，越幸运。",
                false
            ),
            SampleText(
                "除了奋斗，我别无选择。",
                false
            ),
            SampleText(
                "现在荒废的每一个瞬间，都是你的未来。",
                false
            ),
            SampleText(
                "拿梦想去拼，我怎么能输。",
                false
            ),
            SampleText(
                "如果你真心选择去做一件事，那么全世界都是帮助你的。",
                false
            ),
            SampleText(
                "逆风的方向，更适合飞翔。",
                false
            ),
            SampleText(
                "你若花开，蝴蝶自来。",
                false
            ),
            SampleText(
                "不受天磨非好汉，不遭人妒是庸才。",
                false
            ),
            SampleText(
                "每个牛逼的人，都有一段苦逼的坚持。",
                false
            ),
            SampleText(
                "没有年少轻狂，只有胜者为王。",
                false
            ),
            SampleText(
                "你越害怕失败，就越容易失败！",
                false
            ),
        )

        /**
         * Fourteen lines, mostly classical verses about longing, with valid indices 0 to 13. Their
         * lengths range from four characters to nineteen. Display code that sizes or scrolls by
         * text length therefore cannot assume a fixed width across entries.
         */
        val loveTextList: ArrayList<SampleText> = arrayListOf(
            SampleText(
                "山有木兮木有枝",
                false
            ),
            SampleText(
                "曾经沧海难为水，除却巫山不是云",
                false
            ),
            SampleText(
                "死生契阔，与子成说。执子之手，与子偕老",
                false
            ),
            SampleText(
                "玲珑骰子安红豆，入骨相思知不知？",
                false
            ),
            SampleText(
                "入我相思门，知我相思苦。",
                false
            ),
            SampleText(
                "有美人兮，见之不忘，一日不见兮，思之如狂",
                false
            ),
            SampleText(
                "红豆不堪看，满眼相思泪",
                false
            ),
            SampleText(
                "四月十七，正是去年今日，别君时",
                false
            ),
            SampleText(
                "生当复来归，死当长相思",
                false
            ),
            SampleText(
                "欲把相思说似谁，浅情人不知",
                false
            ),
            SampleText(
                "美人卷珠帘，深坐颦蛾眉",
                false
            ),
            SampleText(
                "衣带渐宽终不悔，为伊消得人憔悴",
                false
            ),
            SampleText(
                "只愿君心似我心，定不负相思意",
                false
            ),
            SampleText(
                "一共多少",
                false
            ),
        )

        /**
         * Twenty quotations. Each keeps its attribution inside the same string, after a '——'
         * separator, so the shown text includes the author name. Code that wants the quote alone
         * would have to split each string on that separator. In luXunTextList, by contrast, the
         * strings carry no such suffix.
         */
        val quoteTextList: ArrayList<SampleText> = arrayListOf(
            SampleText(
                "君子赠人以言，庶人赠人以财。——荀况",
                false
            ),
            SampleText(
                "你若要喜爱你自己的价值，你就得给世界创造价值。——歌德",
                false
            ),
            SampleText(
                "自己不能胜任的事情，切莫轻易答应别人，一旦答应了别人，就必须实践自己的诺言。——华盛顿",
                false
            ),
            SampleText(
                "原谅敌人要比原谅朋友容易。——狄尔治夫人",
                false
            ),
            SampleText(
                "我们爱我们的民族，这是我们自信心的源泉。——周恩来",
                false
            ),
            SampleText(
                "愿每次回忆，对生活都不感到负疚。——郭小川",
                false
            ),
            SampleText(
                "对人不尊敬，首先就是对自己的不尊敬。——惠特曼",
                false
            ),
            SampleText(
                "自我控制是最强者的本能。——萧伯纳",
                false
            ),
            SampleText(
                "勿以恶小而为之，勿以善小而不为。惟贤惟德，能服于人。——刘备",
                false
            ),
            SampleText(
                "人生不是一种享乐，而是一桩十分沉重的工作。——列夫·托尔斯泰",
                false
            ),
            SampleText(
                "先相信自己，然后别人才会相信你。——罗曼·罗兰",
                false
            ),
            SampleText(
                "人生是没有毕业的学校。——黎凯",
                false
            ),
            SampleText(
                "我们唯一不会改正的缺点是软弱。——奥斯特洛夫斯基",
                false
            ),
            SampleText(
                "呵！高尚的风度！多可怕的东西！风度乃是创造力的敌人。——毕加索",
                false
            ),
            SampleText(
                "不惜牺牲自由以图苟安的人，既不配享受自由，也不配获得安全。——富兰克林",
                false
            ),
            SampleText(
                "如烟往事俱忘却，心底无私天地宽。——陶铸",
                false
            ),
            SampleText(
                "容易发怒，是品格上最为显着的弱点。——但丁",
                false
            ),
            SampleText(
                "单是说不行，要紧的是做。——鲁迅",
                false
            ),
            SampleText(
                "最可怕的敌人，就是没有坚强的信念。——罗曼·罗兰",
                false
            ),
            SampleText(
                "勇敢和必胜的信念常使战斗得以胜利结束。——恩格斯",
                false
            ),
        )

        /**
         * Nineteen phrases with valid indices 0 to 18, and no attribution inside the strings. Only
         * the list they belong to groups them, so text taken from here carries no marker of its
         * source once it leaves the list.
         */
        val luXunTextList: ArrayList<SampleText> = arrayListOf(
            SampleText(
                "时间就像海绵里的水，只要愿挤，总还是有的",
                false
            ),
            SampleText(
                "我好像是一只牛，吃的是草，挤出的是奶、血",
                false
            ),
            SampleText(
                "其实地上本没有路，走的人多了，也便成了路",
                false
            ),
            SampleText(
                "哪里有天才，我只不过是把别人喝咖啡的时间都用在工作上了。",
                false
            ),
            SampleText(
                "沉着、勇猛、有辨别、不自私。",
                false
            ),
            SampleText(
                "我们目下的当务之急是：一要生存，二要温饱，发展。",
                false
            ),
            SampleText(
                "必须敢于正视，这才可望敢想、敢说、敢做、敢当。",
                false
            ),
            SampleText(
                "只要从来如此，便是宝贝。",
                false
            ),
            SampleText(
                "做一件事，无论大小，倘无恒心，是很不好的。",
                false
            ),
            SampleText(
                "横眉冷对千夫指，俯首甘为孺子牛。",
                false
            ),
            SampleText(
                "寄意寒星荃不察，我以我血荐轩辕",
                false
            ),
            SampleText(
                "度尽劫波兄弟在，相逢一笑泯恩仇。",
                false
            ),
            SampleText(
                "岂有豪情似旧时，花开花落两由之",
                false
            ),
            SampleText(
                "不满足是向上的齿轮。",
                false
            ),
            SampleText(
                "损着别人的牙眼，却反对报复，主张宽容的人，万勿和他接近",
                false
            ),
            SampleText(
                "哀其不幸，怒其不争。",
                false
            ),
            SampleText(
                "谦以待人，虚以接物。",
                false
            ),
            SampleText(
                "谦不在沉默中爆发，就在沉默中灭亡",
                false
            ),
            SampleText(
                "凡事总需研究，才会明白。",
                false
            ),
        )
    }

}
